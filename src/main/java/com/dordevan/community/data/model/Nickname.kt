/*
 * Holds a community nickname decoded from JSON by Moshi and turns it into a NicknameUi for
 * display. toUi is the only public function. It maps colorCategory to a light and a dark color,
 * looks up the icon name in a per-instance animal IconManager, and replaces a null name with an
 * empty string. When no category is set, both colors come from the raw color string through
 * resolveColor, which falls back to blueberry when that string is missing or cannot be parsed. The
 * icon table is built lazily on the first toUi call and is excluded from JSON.
 */
package com.dordevan.community.data.model

import android.graphics.Color
import com.britezo.pregnancy.R
import com.dordevan.branding.theme.BrandColors
import com.dordevan.branding.theme.argbToColor
import com.dordevan.branding.theme.icons.IconEntry
import com.dordevan.branding.theme.icons.IconManager
import com.dordevan.community.data.model.ui.NicknameUi
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates a JSON adapter for this class. All four constructor parameters default to null,
 * so keys absent from the JSON leave those fields null instead of making decoding fail.
 */
@JsonClass(generateAdapter = true)
class Nickname(
    var color: String? = null,
    val icon: String? = null,
    val name: String? = null,
    @param:Json(name = "color_category") val colorCategory: String? = null
) {

    /**
     * Excluded from JSON, so Moshi neither reads nor writes the icon table. As a by-lazy delegate
     * it is built once per Nickname instance on first access, which here is the first toUi call,
     * and is reused afterwards.
     */
    @Json(ignore = true)
    private val animalIconManager by lazy {
        // toUi passes the icon field to getIconResourceByName, so the names in these entries are
        // what that lookup is matched against. The numeric codes are not read anywhere in this
        // class; only the name and drawable pairing matter here.
        IconManager(
            arrayOf(
                IconEntry("oh", 0xE903, R.drawable.OH),
                IconEntry("megaphone", 0xE902, R.drawable.MEGAPHONE),
                IconEntry("ovia", 0xE900, R.drawable.OVIA),
                IconEntry("jackalope", 0xE600, R.drawable.JACKALOPE),
                IconEntry("pegasus", 0xE601, R.drawable.PEGASUS),
                IconEntry("grasshopper", 0xE602, R.drawable.GRASSHOPPER),
                IconEntry("griffin", 0xE603, R.drawable.GRIFFIN),
                IconEntry("unicorn", 0xE604, R.drawable.UNICORN),
                IconEntry("ibex", 0xE605, R.drawable.IBEX),
                IconEntry("mole", 0xE606, R.drawable.MOLE),
                IconEntry("koifish", 0xE607, R.drawable.KOIFISH),
                IconEntry("seadragon", 0xE608, R.drawable.SEADRAGON),
                IconEntry("sunfish", 0xE609, R.drawable.SUNFISH),
                IconEntry("walrus", 0xE60A, R.drawable.WALRUS),
                IconEntry("bat", 0xE60B, R.drawable.BAT),
                IconEntry("sphynxcat", 0xE60C, R.drawable.SPHYNXCAT),
                IconEntry("munchkincat", 0xE60D, R.drawable.MUNCHKINCAT),
                IconEntry("cuttlefish", 0xE60E, R.drawable.CUTTLEFISH),
                IconEntry("horseshoecrab", 0xE60F, R.drawable.HORSESHOECRAB),
                IconEntry("snail", 0xE610, R.drawable.SNAIL),
                IconEntry("squid", 0xE611, R.drawable.SQUID),
                IconEntry("angelfish", 0xE612, R.drawable.ANGELFISH),
                IconEntry("bison", 0xE613, R.drawable.BISON),
                IconEntry("crownedcrane", 0xE614, R.drawable.CROWNEDCRANE),
                IconEntry("manatee", 0xE615, R.drawable.MANATEE),
                IconEntry("goose", 0xE616, R.drawable.GOOSE),
                IconEntry("eagle", 0xE617, R.drawable.EAGLE),
                IconEntry("mouse", 0xE618, R.drawable.MOUSE),
                IconEntry("canary", 0xE619, R.drawable.CANARY),
                IconEntry("guineapig", 0xE61A, R.drawable.GUINEAPIG),
                IconEntry("kitten", 0xE61B, R.drawable.KITTEN),
                IconEntry("afghan", 0xE61C, R.drawable.AFGHAN),
                IconEntry("basenji", 0xE61D, R.drawable.BASENJI),
                IconEntry("bulldog", 0xE61E, R.drawable.BULLDOG),
                IconEntry("retriever", 0xE61F, R.drawable.RETRIEVER),
                IconEntry("corgi", 0xE620, R.drawable.CORGI),
                IconEntry("scottie", 0xE621, R.drawable.SCOTTIE),
                IconEntry("shihtzu", 0xE622, R.drawable.SHIHTZU),
                IconEntry("antelope", 0xE623, R.drawable.ANTELOPE),
                IconEntry("otter", 0xE624, R.drawable.OTTER),
                IconEntry("pomeranian", 0xE625, R.drawable.POMERANIAN),
                IconEntry("beaver", 0xE626, R.drawable.BEAVER),
                IconEntry("weasel", 0xE627, R.drawable.WEASEL),
                IconEntry("koala", 0xE628, R.drawable.KOALA),
                IconEntry("anaconda", 0xE629, R.drawable.ANACONDA),
                IconEntry("cockatoo", 0xE62A, R.drawable.COCKATOO),
                IconEntry("panda", 0xE62B, R.drawable.PANDA),
                IconEntry("puma", 0xE62C, R.drawable.PUMA),
                IconEntry("birdofparadise", 0xE62D, R.drawable.BIRDOFPARADISE),
                IconEntry("ox", 0xE62E, R.drawable.OX),
                IconEntry("sloth", 0xE62F, R.drawable.SLOTH),
                IconEntry("sugarglider", 0xE630, R.drawable.SUGARGLIDER),
                IconEntry("turkey", 0xE631, R.drawable.TURKEY),
                IconEntry("vulture", 0xE632, R.drawable.VULTURE),
                IconEntry("porcupine", 0xE633, R.drawable.PORCUPINE),
                IconEntry("wombat", 0xE634, R.drawable.WOMBAT),
                IconEntry("tiger", 0xE635, R.drawable.TIGER),
                IconEntry("aardvark", 0xE636, R.drawable.AARDVARK),
                IconEntry("wolverine", 0xE637, R.drawable.WOLVERINE),
                IconEntry("anteater", 0xE638, R.drawable.ANTEATER),
                IconEntry("baboon", 0xE639, R.drawable.BABOON),
                IconEntry("iguana", 0xE63A, R.drawable.IGUANA),
                IconEntry("capybara", 0xE63B, R.drawable.CAPYBARA),
                IconEntry("chinchilla", 0xE63C, R.drawable.CHINCHILLA),
                IconEntry("echidna", 0xE63D, R.drawable.ECHIDNA),
                IconEntry("quokka", 0xE63E, R.drawable.QUOKKA),
                IconEntry("frillneck", 0xE63F, R.drawable.FRILLNECK),
                IconEntry("kiwi", 0xE640, R.drawable.KIWI),
                IconEntry("llama", 0xE641, R.drawable.LLAMA),
                IconEntry("platypus", 0xE642, R.drawable.PLATYPUS),
                IconEntry("chameleon", 0xE643, R.drawable.CHAMELEON),
                IconEntry("humpback", 0xE644, R.drawable.HUMPBACK),
                IconEntry("narwhal", 0xE645, R.drawable.NARWHAL),
                IconEntry("stingray", 0xE646, R.drawable.STINGRAY),
                IconEntry("hammerhead", 0xE647, R.drawable.HAMMERHEAD),
                IconEntry("gecko", 0xE648, R.drawable.GECKO),
                IconEntry("honeybee", 0xE649, R.drawable.HONEYBEE),
                IconEntry("pelican", 0xE64A, R.drawable.PELICAN),
                IconEntry("hornedowl", 0xE64B, R.drawable.HORNEDOWL),
                IconEntry("boar", 0xE64C, R.drawable.BOAR),
                IconEntry("frog", 0xE64D, R.drawable.FROG),
                IconEntry("lynx", 0xE64E, R.drawable.LYNX),
                IconEntry("wolf", 0xE64F, R.drawable.WOLF),
                IconEntry("bobcat", 0xE650, R.drawable.BOBCAT),
                IconEntry("chicken", 0xE651, R.drawable.CHICKEN),
                IconEntry("peacock", 0xE652, R.drawable.PEACOCK),
                IconEntry("prairiedog", 0xE653, R.drawable.PRAIRIEDOG),
                IconEntry("cobra", 0xE654, R.drawable.COBRA),
                IconEntry("crocodile", 0xE655, R.drawable.CROCODILE),
                IconEntry("goat", 0xE656, R.drawable.GOAT),
                IconEntry("doe", 0xE657, R.drawable.DOE),
                IconEntry("crab", 0xE658, R.drawable.CRAB),
                IconEntry("mantaray", 0xE659, R.drawable.MANTARAY),
                IconEntry("octopus", 0xE65A, R.drawable.OCTOPUS),
                IconEntry("mammoth", 0xE65B, R.drawable.MAMMOTH),
                IconEntry("sailfish", 0xE65C, R.drawable.SAILFISH),
                IconEntry("dragon", 0xE65D, R.drawable.DRAGON),
                IconEntry("pterodactyl", 0xE65E, R.drawable.PTERODACTYL),
                IconEntry("tyrannosaurus", 0xE65F, R.drawable.TYRANNOSAURUS),
                IconEntry("stegosaurus", 0xE660, R.drawable.STEGOSAURUS),
                IconEntry("apatosaurus", 0xE661, R.drawable.APATOSAURUS),
                IconEntry("mantis", 0xE662, R.drawable.MANTIS),
                IconEntry("triceratops", 0xE663, R.drawable.TRICERATOPS),
                IconEntry("butterfly", 0xE664, R.drawable.BUTTERFLY),
                IconEntry("dragonfly", 0xE665, R.drawable.DRAGONFLY),
                IconEntry("lobster", 0xE666, R.drawable.LOBSTER),
                IconEntry("seahorse", 0xE667, R.drawable.SEAHORSE),
                IconEntry("seastar", 0xE668, R.drawable.SEASTAR),
                IconEntry("dolphin", 0xE669, R.drawable.DOLPHIN),
                IconEntry("goldfish", 0xE66A, R.drawable.GOLDFISH),
                IconEntry("shark", 0xE66B, R.drawable.SHARK),
                IconEntry("flamingo", 0xE66C, R.drawable.FLAMINGO),
                IconEntry("penguin", 0xE66D, R.drawable.PENGUIN),
                IconEntry("pigeon", 0xE66E, R.drawable.PIGEON),
                IconEntry("ibis", 0xE66F, R.drawable.IBIS),
                IconEntry("parrot", 0xE670, R.drawable.PARROT),
                IconEntry("toucan", 0xE671, R.drawable.TOUCAN),
                IconEntry("duck", 0xE672, R.drawable.DUCK),
                IconEntry("hummingbird", 0xE673, R.drawable.HUMMINGBIRD),
                IconEntry("ostrich", 0xE674, R.drawable.OSTRICH),
                IconEntry("rooster", 0xE675, R.drawable.ROOSTER),
                IconEntry("sealion", 0xE676, R.drawable.SEALION),
                IconEntry("swallow", 0xE677, R.drawable.SWALLOW),
                IconEntry("moose", 0xE678, R.drawable.MOOSE),
                IconEntry("ram", 0xE679, R.drawable.RAM),
                IconEntry("spidermonkey", 0xE67A, R.drawable.SPIDERMONKEY),
                IconEntry("fox", 0xE67B, R.drawable.FOX),
                IconEntry("kangaroo", 0xE67C, R.drawable.KANGAROO),
                IconEntry("polarbear", 0xE67D, R.drawable.POLARBEAR),
                IconEntry("armadillo", 0xE67E, R.drawable.ARMADILLO),
                IconEntry("gorilla", 0xE67F, R.drawable.GORILLA),
                IconEntry("hare", 0xE680, R.drawable.HARE),
                IconEntry("squirrel", 0xE681, R.drawable.SQUIRREL),
                IconEntry("toad", 0xE682, R.drawable.TOAD),
                IconEntry("cat", 0xE683, R.drawable.CAT),
                IconEntry("dachshund", 0xE684, R.drawable.DACHSHUND),
                IconEntry("leopard", 0xE685, R.drawable.LEOPARD),
                IconEntry("lion", 0xE686, R.drawable.LION),
                IconEntry("poodle", 0xE687, R.drawable.POODLE),
                IconEntry("chihuahua", 0xE688, R.drawable.CHIHUAHUA),
                IconEntry("tortoise", 0xE689, R.drawable.TORTOISE),
                IconEntry("camel", 0xE68A, R.drawable.CAMEL),
                IconEntry("donkey", 0xE68B, R.drawable.DONKEY),
                IconEntry("hippo", 0xE68C, R.drawable.HIPPO),
                IconEntry("sheep", 0xE68D, R.drawable.SHEEP),
                IconEntry("stag", 0xE68E, R.drawable.STAG),
                IconEntry("stallion", 0xE68F, R.drawable.STALLION),
                IconEntry("pig", 0xE690, R.drawable.PIG),
                IconEntry("giraffe", 0xE691, R.drawable.GIRAFFE),
                IconEntry("cow", 0xE692, R.drawable.COW),
                IconEntry("elephant", 0xE693, R.drawable.ELEPHANT),
                IconEntry("rhino", 0xE694, R.drawable.RHINO),
                IconEntry("bear", 0xE695, R.drawable.BEAR),
            )
        )
    }

    /**
     * Builds the display model in a fixed argument order: light color, dark color, icon resource,
     * name. Both colors come from the same colorCategory. For "teal" the light slot gets teal()
     * and the dark slot gets tealDark(), while for "blue" both slots get blue().
     */
    fun toUi(): NicknameUi {
        // Long.toULong keeps the bit pattern, so a color whose Long value is negative becomes a
        // large unsigned value rather than failing. A null name becomes an empty string.
        return NicknameUi(
            colorForCategory(colorCategory).toULong(),
            darkColorForCategory(colorCategory).toULong(),
            animalIconManager.getIconResourceByName(icon),
            name.orEmpty()
        )
    }

    /**
     * Derives a color from the raw color string. Both the light and the dark mapping call it only
     * when colorCategory is null, so in that case both slots receive the same value. Because color
     * is a var, the value read is whatever it holds when toUi runs.
     */
    private fun resolveColor(): Long {
        // Any failure falls back to blueberry. color!! throws NullPointerException when color is
        // null, and Color.parseColor throws IllegalArgumentException for a string it cannot parse,
        // such as "FF0000" without the leading # or an unknown color name.
        return try {
            // Color.parseColor returns a packed ARGB Int. For "#FF0000" that is 0xFFFF0000,
            // because a six-digit form is taken as fully opaque. argbToColor converts that Int,
            // and the value of its result is turned into a Long to match the other branches.
            argbToColor(Color.parseColor(this.color!!)).value.toLong()
        } catch (e: Exception) {
            // Catching Exception also covers any failure thrown by argbToColor, not only the null
            // check and parsing.
            BrandColors.blueberry()
        }
    }

    // Unknown categories fall back to blueberry; only a missing category uses the raw color.
    private fun colorForCategory(colorCategory: String?): Long {
        // Categories are matched by exact, case-sensitive string equality, so "Green" takes the
        // else branch and becomes blueberry.
        return when (colorCategory) {
            // Only a null category reads the color field; an unrecognised category string never
            // does.
            null -> resolveColor()
            "green" -> BrandColors.green()
            "peach" -> BrandColors.peach()
            "blueberry" -> BrandColors.blueberry()
            "blue" -> BrandColors.blue()
            "peacock" -> BrandColors.peacock()
            "plum" -> BrandColors.plum()
            "teal" -> BrandColors.teal()
            else -> BrandColors.blueberry()
        }
    }

    /**
     * Dark counterpart of colorForCategory, with the same keys and fallbacks. Green, peach,
     * peacock and teal have their own dark variants. Blueberry, blue and plum reuse their light
     * color, and so do null and unknown categories.
     */
    private fun darkColorForCategory(colorCategory: String?): Long {
        // A category added here must also be added to colorForCategory. Otherwise it will show
        // blueberry in the light slot and its own color only in the dark slot.
        return when (colorCategory) {
            // This is the same resolveColor call as in the light mapping, so when color is null or
            // invalid both slots show blueberry.
            null -> resolveColor()
            "green" -> BrandColors.greenDark()
            "peach" -> BrandColors.peachDark()
            "blueberry" -> BrandColors.blueberry()
            "blue" -> BrandColors.blue()
            "peacock" -> BrandColors.peacockDark()
            "plum" -> BrandColors.plum()
            "teal" -> BrandColors.tealDark()
            else -> BrandColors.blueberry()
        }
    }

    /**
     * Empty companion object. It declares no members, but it lets Nickname.Companion be used as a
     * receiver.
     */
    companion object
}

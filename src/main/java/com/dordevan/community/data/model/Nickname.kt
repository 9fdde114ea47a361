package com.dordevan.community.data.model

import android.graphics.Color
import com.britezo.pregnancy.R.drawable as DrawableIds
import com.dordevan.branding.theme.BrandColors
import com.dordevan.branding.theme.argbToColor
import com.dordevan.branding.theme.icons.IconEntry
import com.dordevan.branding.theme.icons.IconManager
import com.dordevan.community.data.model.ui.NicknameUi
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is nullable with a default, so JSON missing any key still parses. The category
 * arrives under the key "color_category".
 */
@JsonClass(generateAdapter = true)
class Nickname(
    var color: String? = null,
    val icon: String? = null,
    val name: String? = null,
    @param:Json(name = "color_category") val colorCategory: String? = null
) {

    /**
     * Excluded from JSON so the icon table never takes part in parsing or serialization. Being
     * lazy, it is built once per Nickname instance, on the first toUi call, and not for nicknames
     * that are never shown.
     */
    @Json(ignore = true)
    private val animalIconManager by lazy {
        // Each entry pairs an icon name, a numeric code and a drawable. Names are lowercase with
        // no spaces or separators (for example "horseshoecrab" and "birdofparadise"), and the icon
        // field is looked up against them by name.
        IconManager(
            arrayOf(
                IconEntry("oh", 0xE903, DrawableIds.OH),
                IconEntry("megaphone", 0xE902, DrawableIds.MEGAPHONE),
                IconEntry("ovia", 0xE900, DrawableIds.OVIA),
                IconEntry("jackalope", 0xE600, DrawableIds.JACKALOPE),
                IconEntry("pegasus", 0xE601, DrawableIds.PEGASUS),
                IconEntry("grasshopper", 0xE602, DrawableIds.GRASSHOPPER),
                IconEntry("griffin", 0xE603, DrawableIds.GRIFFIN),
                IconEntry("unicorn", 0xE604, DrawableIds.UNICORN),
                IconEntry("ibex", 0xE605, DrawableIds.IBEX),
                IconEntry("mole", 0xE606, DrawableIds.MOLE),
                IconEntry("koifish", 0xE607, DrawableIds.KOIFISH),
                IconEntry("seadragon", 0xE608, DrawableIds.SEADRAGON),
                IconEntry("sunfish", 0xE609, DrawableIds.SUNFISH),
                IconEntry("walrus", 0xE60A, DrawableIds.WALRUS),
                IconEntry("bat", 0xE60B, DrawableIds.BAT),
                IconEntry("sphynxcat", 0xE60C, DrawableIds.SPHYNXCAT),
                IconEntry("munchkincat", 0xE60D, DrawableIds.MUNCHKINCAT),
                IconEntry("cuttlefish", 0xE60E, DrawableIds.CUTTLEFISH),
                IconEntry("horseshoecrab", 0xE60F, DrawableIds.HORSESHOECRAB),
                IconEntry("snail", 0xE610, DrawableIds.SNAIL),
                IconEntry("squid", 0xE611, DrawableIds.SQUID),
                IconEntry("angelfish", 0xE612, DrawableIds.ANGELFISH),
                IconEntry("bison", 0xE613, DrawableIds.BISON),
                IconEntry("crownedcrane", 0xE614, DrawableIds.CROWNEDCRANE),
                IconEntry("manatee", 0xE615, DrawableIds.MANATEE),
                IconEntry("goose", 0xE616, DrawableIds.GOOSE),
                IconEntry("eagle", 0xE617, DrawableIds.EAGLE),
                IconEntry("mouse", 0xE618, DrawableIds.MOUSE),
                IconEntry("canary", 0xE619, DrawableIds.CANARY),
                IconEntry("guineapig", 0xE61A, DrawableIds.GUINEAPIG),
                IconEntry("kitten", 0xE61B, DrawableIds.KITTEN),
                IconEntry("afghan", 0xE61C, DrawableIds.AFGHAN),
                IconEntry("basenji", 0xE61D, DrawableIds.BASENJI),
                IconEntry("bulldog", 0xE61E, DrawableIds.BULLDOG),
                IconEntry("retriever", 0xE61F, DrawableIds.RETRIEVER),
                IconEntry("corgi", 0xE620, DrawableIds.CORGI),
                IconEntry("scottie", 0xE621, DrawableIds.SCOTTIE),
                IconEntry("shihtzu", 0xE622, DrawableIds.SHIHTZU),
                IconEntry("antelope", 0xE623, DrawableIds.ANTELOPE),
                IconEntry("otter", 0xE624, DrawableIds.OTTER),
                IconEntry("pomeranian", 0xE625, DrawableIds.POMERANIAN),
                IconEntry("beaver", 0xE626, DrawableIds.BEAVER),
                IconEntry("weasel", 0xE627, DrawableIds.WEASEL),
                IconEntry("koala", 0xE628, DrawableIds.KOALA),
                IconEntry("anaconda", 0xE629, DrawableIds.ANACONDA),
                IconEntry("cockatoo", 0xE62A, DrawableIds.COCKATOO),
                IconEntry("panda", 0xE62B, DrawableIds.PANDA),
                IconEntry("puma", 0xE62C, DrawableIds.PUMA),
                IconEntry("birdofparadise", 0xE62D, DrawableIds.BIRDOFPARADISE),
                IconEntry("ox", 0xE62E, DrawableIds.OX),
                IconEntry("sloth", 0xE62F, DrawableIds.SLOTH),
                IconEntry("sugarglider", 0xE630, DrawableIds.SUGARGLIDER),
                IconEntry("turkey", 0xE631, DrawableIds.TURKEY),
                IconEntry("vulture", 0xE632, DrawableIds.VULTURE),
                IconEntry("porcupine", 0xE633, DrawableIds.PORCUPINE),
                IconEntry("wombat", 0xE634, DrawableIds.WOMBAT),
                IconEntry("tiger", 0xE635, DrawableIds.TIGER),
                IconEntry("aardvark", 0xE636, DrawableIds.AARDVARK),
                IconEntry("wolverine", 0xE637, DrawableIds.WOLVERINE),
                IconEntry("anteater", 0xE638, DrawableIds.ANTEATER),
                IconEntry("baboon", 0xE639, DrawableIds.BABOON),
                IconEntry("iguana", 0xE63A, DrawableIds.IGUANA),
                IconEntry("capybara", 0xE63B, DrawableIds.CAPYBARA),
                IconEntry("chinchilla", 0xE63C, DrawableIds.CHINCHILLA),
                IconEntry("echidna", 0xE63D, DrawableIds.ECHIDNA),
                IconEntry("quokka", 0xE63E, DrawableIds.QUOKKA),
                IconEntry("frillneck", 0xE63F, DrawableIds.FRILLNECK),
                IconEntry("kiwi", 0xE640, DrawableIds.KIWI),
                IconEntry("llama", 0xE641, DrawableIds.LLAMA),
                IconEntry("platypus", 0xE642, DrawableIds.PLATYPUS),
                IconEntry("chameleon", 0xE643, DrawableIds.CHAMELEON),
                IconEntry("humpback", 0xE644, DrawableIds.HUMPBACK),
                IconEntry("narwhal", 0xE645, DrawableIds.NARWHAL),
                IconEntry("stingray", 0xE646, DrawableIds.STINGRAY),
                IconEntry("hammerhead", 0xE647, DrawableIds.HAMMERHEAD),
                IconEntry("gecko", 0xE648, DrawableIds.GECKO),
                IconEntry("honeybee", 0xE649, DrawableIds.HONEYBEE),
                IconEntry("pelican", 0xE64A, DrawableIds.PELICAN),
                IconEntry("hornedowl", 0xE64B, DrawableIds.HORNEDOWL),
                IconEntry("boar", 0xE64C, DrawableIds.BOAR),
                IconEntry("frog", 0xE64D, DrawableIds.FROG),
                IconEntry("lynx", 0xE64E, DrawableIds.LYNX),
                IconEntry("wolf", 0xE64F, DrawableIds.WOLF),
                IconEntry("bobcat", 0xE650, DrawableIds.BOBCAT),
                IconEntry("chicken", 0xE651, DrawableIds.CHICKEN),
                IconEntry("peacock", 0xE652, DrawableIds.PEACOCK),
                IconEntry("prairiedog", 0xE653, DrawableIds.PRAIRIEDOG),
                IconEntry("cobra", 0xE654, DrawableIds.COBRA),
                IconEntry("crocodile", 0xE655, DrawableIds.CROCODILE),
                IconEntry("goat", 0xE656, DrawableIds.GOAT),
                IconEntry("doe", 0xE657, DrawableIds.DOE),
                IconEntry("crab", 0xE658, DrawableIds.CRAB),
                IconEntry("mantaray", 0xE659, DrawableIds.MANTARAY),
                IconEntry("octopus", 0xE65A, DrawableIds.OCTOPUS),
                IconEntry("mammoth", 0xE65B, DrawableIds.MAMMOTH),
                IconEntry("sailfish", 0xE65C, DrawableIds.SAILFISH),
                IconEntry("dragon", 0xE65D, DrawableIds.DRAGON),
                IconEntry("pterodactyl", 0xE65E, DrawableIds.PTERODACTYL),
                IconEntry("tyrannosaurus", 0xE65F, DrawableIds.TYRANNOSAURUS),
                IconEntry("stegosaurus", 0xE660, DrawableIds.STEGOSAURUS),
                IconEntry("apatosaurus", 0xE661, DrawableIds.APATOSAURUS),
                IconEntry("mantis", 0xE662, DrawableIds.MANTIS),
                IconEntry("triceratops", 0xE663, DrawableIds.TRICERATOPS),
                IconEntry("butterfly", 0xE664, DrawableIds.BUTTERFLY),
                IconEntry("dragonfly", 0xE665, DrawableIds.DRAGONFLY),
                IconEntry("lobster", 0xE666, DrawableIds.LOBSTER),
                IconEntry("seahorse", 0xE667, DrawableIds.SEAHORSE),
                IconEntry("seastar", 0xE668, DrawableIds.SEASTAR),
                IconEntry("dolphin", 0xE669, DrawableIds.DOLPHIN),
                IconEntry("goldfish", 0xE66A, DrawableIds.GOLDFISH),
                IconEntry("shark", 0xE66B, DrawableIds.SHARK),
                IconEntry("flamingo", 0xE66C, DrawableIds.FLAMINGO),
                IconEntry("penguin", 0xE66D, DrawableIds.PENGUIN),
                IconEntry("pigeon", 0xE66E, DrawableIds.PIGEON),
                IconEntry("ibis", 0xE66F, DrawableIds.IBIS),
                IconEntry("parrot", 0xE670, DrawableIds.PARROT),
                IconEntry("toucan", 0xE671, DrawableIds.TOUCAN),
                IconEntry("duck", 0xE672, DrawableIds.DUCK),
                IconEntry("hummingbird", 0xE673, DrawableIds.HUMMINGBIRD),
                IconEntry("ostrich", 0xE674, DrawableIds.OSTRICH),
                IconEntry("rooster", 0xE675, DrawableIds.ROOSTER),
                IconEntry("sealion", 0xE676, DrawableIds.SEALION),
                IconEntry("swallow", 0xE677, DrawableIds.SWALLOW),
                IconEntry("moose", 0xE678, DrawableIds.MOOSE),
                IconEntry("ram", 0xE679, DrawableIds.RAM),
                IconEntry("spidermonkey", 0xE67A, DrawableIds.SPIDERMONKEY),
                IconEntry("fox", 0xE67B, DrawableIds.FOX),
                IconEntry("kangaroo", 0xE67C, DrawableIds.KANGAROO),
                IconEntry("polarbear", 0xE67D, DrawableIds.POLARBEAR),
                IconEntry("armadillo", 0xE67E, DrawableIds.ARMADILLO),
                IconEntry("gorilla", 0xE67F, DrawableIds.GORILLA),
                IconEntry("hare", 0xE680, DrawableIds.HARE),
                IconEntry("squirrel", 0xE681, DrawableIds.SQUIRREL),
                IconEntry("toad", 0xE682, DrawableIds.TOAD),
                IconEntry("cat", 0xE683, DrawableIds.CAT),
                IconEntry("dachshund", 0xE684, DrawableIds.DACHSHUND),
                IconEntry("leopard", 0xE685, DrawableIds.LEOPARD),
                IconEntry("lion", 0xE686, DrawableIds.LION),
                IconEntry("poodle", 0xE687, DrawableIds.POODLE),
                IconEntry("chihuahua", 0xE688, DrawableIds.CHIHUAHUA),
                IconEntry("tortoise", 0xE689, DrawableIds.TORTOISE),
                IconEntry("camel", 0xE68A, DrawableIds.CAMEL),
                IconEntry("donkey", 0xE68B, DrawableIds.DONKEY),
                IconEntry("hippo", 0xE68C, DrawableIds.HIPPO),
                IconEntry("sheep", 0xE68D, DrawableIds.SHEEP),
                IconEntry("stag", 0xE68E, DrawableIds.STAG),
                IconEntry("stallion", 0xE68F, DrawableIds.STALLION),
                IconEntry("pig", 0xE690, DrawableIds.PIG),
                IconEntry("giraffe", 0xE691, DrawableIds.GIRAFFE),
                IconEntry("cow", 0xE692, DrawableIds.COW),
                IconEntry("elephant", 0xE693, DrawableIds.ELEPHANT),
                IconEntry("rhino", 0xE694, DrawableIds.RHINO),
                IconEntry("bear", 0xE695, DrawableIds.BEAR),
            )
        )
    }

    /**
     * Maps the wire model to display values: light color, dark color, icon drawable, name. A null
     * name becomes an empty string, and a null category sends both colors through resolveColor.
     */
    fun toUi(): NicknameUi {
        return NicknameUi(
            colorForCategory(colorCategory).toULong(),
            darkColorForCategory(colorCategory).toULong(),
            animalIconManager.getIconResourceByName(icon),
            name.orEmpty()
        )
    }

    /**
     * Only reached when colorCategory is null, so the raw color string is consulted only when no
     * category was sent. It is read at call time, and because color is a var, a reassignment
     * before toUi changes the result.
     */
    private fun resolveColor(): Long {
        return try {
            // A null color makes `!!` throw, and an unparseable string makes parseColor throw.
            // Both are caught below, so a missing or malformed color yields blueberry rather than
            // a crash.
            argbToColor(Color.parseColor(this.color!!)).value.toLong()
        } catch (e: Exception) {
            BrandColors.blueberry()
        }
    }

    // Unknown categories fall back to blueberry; only a missing category uses the raw color.
    private fun colorForCategory(colorCategory: String?): Long {
        // Matching is exact and case-sensitive, so "Green" or " green" falls through to blueberry.
        return when (colorCategory) {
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
     * Dark-theme counterpart of colorForCategory. It returns a Long color in the same form as the
     * light variant.
     */
    private fun darkColorForCategory(colorCategory: String?): Long {
        // Mirrors colorForCategory, but green, peach, peacock and teal switch to their dark
        // variants. Blueberry, blue, plum, unknown categories and the null case give the same
        // value as the light color.
        return when (colorCategory) {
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

    companion object
}

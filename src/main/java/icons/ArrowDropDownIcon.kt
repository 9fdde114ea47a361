/*
 * Provides a filled drop-down arrow vector for Compose, built on the first getter call and cached
 * in a file-private field so later calls return the same instance. The 24 by 24 viewport holds one
 * closed triangle.
 */
package icons

import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.material.icons.Icons

val Icons.Filled.arrowDropDown: ImageVector get() {
    if (_arrowDropDown != null) {
        return _arrowDropDown!!
    }
    _arrowDropDown = ImageVector.Builder(name = "Filled.ArrowDropDown", defaultWidth =
                24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 24.0f, viewportHeight =
                24.0f).addPath(pathData = PathBuilder().apply {
                // From (7,10) the relative steps reach (12,15) and then (17,10), and close returns
                // to the start, giving a downward-pointing triangle.
                moveTo(7.0f, 10.0f)
                lineToRelative(5.0f, 5.0f)
                lineToRelative(5.0f, -5.0f)
                close()
            }.nodes, pathFillType = PathFillType.NonZero, name = "", fill = SolidColor(Color.Black), fillAlpha =
                1.0f, stroke = null, strokeAlpha = 1.0f, strokeLineWidth = 1.0f, strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0f).build()
    return _arrowDropDown!!
}

private var _arrowDropDown: ImageVector? = null

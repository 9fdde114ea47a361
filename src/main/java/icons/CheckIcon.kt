/*
 * Provides a filled check-mark vector for Compose, built lazily on first access and cached in a
 * file-private field, the same way as the drop-down arrow icon.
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

val Icons.Filled.check: ImageVector get() {
    if (_check != null) {
        return _check!!
    }
    _check = ImageVector.Builder(name = "Filled.Check", defaultWidth = 24.0.dp, defaultHeight =
                24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f).addPath(pathData =
                PathBuilder().apply {
                // The outline traces both strokes: from (9,16.17) to (4.83,12), a relative step to
                // (3.41,13.41), down to the tip at (9,19), up to (21,7), a relative step to
                // (19.59,5.59), then close back to (9,16.17).
                moveTo(9.0f, 16.17f)
                lineTo(4.83f, 12.0f)
                lineToRelative(-1.42f, 1.41f)
                lineTo(9.0f, 19.0f)
                lineTo(21.0f, 7.0f)
                lineToRelative(-1.41f, -1.41f)
                close()
            }.nodes, pathFillType = PathFillType.NonZero, name = "", fill = SolidColor(Color.Black), fillAlpha =
                1.0f, stroke = null, strokeAlpha = 1.0f, strokeLineWidth = 1.0f, strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0f).build()
    return _check!!
}

private var _check: ImageVector? = null

package icons

import Q.e_2
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.l_2
import s.a_2

/**
 * Built on first access and cached in _check. Later calls return that same instance.
 */
val a_2.a_3.check: ImageVector get() {
    if (_check != null) {
        return _check!!
    }
    // The 24 by 24 viewport matches the default size of 24, so coordinates such as 16.17 or 4.83
    // map one to one onto the default size.
    _check = ImageVector.Builder(name = "Filled.Check", defaultWidth = e_2.i(24.0f), defaultHeight =
                e_2.i(24.0f), viewportWidth = 24.0f, viewportHeight = 24.0f).addPath(pathData =
                PathBuilder().apply {
                e(9.0f, 16.17f)
                c(4.83f, 12.0f)
                d(-1.42f, 1.41f)
                c(9.0f, 19.0f)
                c(21.0f, 7.0f)
                d(-1.41f, -1.41f)
                a()
            }.b(), pathFillType = l_2.a(), name = "", fill = SolidColor(Color.a()), fillAlpha =
                1.0f, stroke = null, strokeAlpha = 1.0f, strokeLineWidth = 1.0f, strokeLineCap = StrokeCap.a(),
                strokeLineJoin = StrokeJoin.a(), strokeLineMiter = 1.0f).f()
    return _check!!
}

private var _check: ImageVector? = null

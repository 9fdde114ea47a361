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
 * Built on first access and cached in _arrowDropDown. Later calls return that same instance.
 */
val a_2.a_3.arrowDropDown: ImageVector get() {
    if (_arrowDropDown != null) {
        return _arrowDropDown!!
    }
    // The 24 by 24 viewport matches the default size of 24, so path coordinates map one to one
    // onto the default size.
    _arrowDropDown = ImageVector.Builder(name = "Filled.ArrowDropDown", defaultWidth =
                e_2.i(24.0f), defaultHeight = e_2.i(24.0f), viewportWidth = 24.0f, viewportHeight =
                24.0f).addPath(pathData = PathBuilder().apply {
                e(7.0f, 10.0f)
                d(5.0f, 5.0f)
                d(5.0f, -5.0f)
                a()
            }.b(), pathFillType = l_2.a(), name = "", fill = SolidColor(Color.a()), fillAlpha =
                1.0f, stroke = null, strokeAlpha = 1.0f, strokeLineWidth = 1.0f, strokeLineCap = StrokeCap.a(),
                strokeLineJoin = StrokeJoin.a(), strokeLineMiter = 1.0f).f()
    return _arrowDropDown!!
}

private var _arrowDropDown: ImageVector? = null

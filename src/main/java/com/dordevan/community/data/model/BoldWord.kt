package com.dordevan.community.data.model

import androidx.annotation.Keep

@Keep
class BoldWord(
    /**
     * The position of the starting symbol of the bold text.
     */
    var position: Int = 0,
    /**
     * The size of the bold text.
     */
    var length: Int = 0
)

/*
 * Holds one community question for display and parcels it by hand. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order, with nickname delegated
 * to NicknameUi at the same position. answerState is Compose state declared outside the
 * constructor, so it is not part of equals, hashCode or copy and is not parceled. A restored
 * instance therefore starts with answerState null.
 */
package com.dordevan.community.data.model.ui

import com.dordevan.community.data.model.ui.AnswerState
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

@StabilityInferred(parameters = 0)
data class CommunityUi(
  val questionId: Int,
  val title: String,
  val questionText: String,
  val nickname: NicknameUi,
  var criteriaDisplayString: String = "",
  val adId: Int = 0,
  val isOviaQuestion: Boolean,
  val isAnswered: Boolean,
  var isOpened: Boolean = true,
  val expires: String = "",
  val isPostOwner: Boolean,
  val isSponsoredQuestion: Boolean,
) : Parcelable {

  var answerState by mutableStateOf<AnswerState?>(null)

  /**
   * For example, isOpened=false, isAnswered=false and isPostOwner=false give true, and any one of
   * them being true gives false.
   */
  val canAnswer: Boolean
    get() = !isOpened && !isAnswered && !isPostOwner

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(questionId)
    dest.writeString(title)
    dest.writeString(questionText)
    nickname.writeToParcel(dest, flags)
    dest.writeString(criteriaDisplayString)
    dest.writeInt(adId)
    // Booleans are stored as 1 or 0, and the reader treats any nonzero int as true.
    dest.writeInt(if (isOviaQuestion) 1 else 0)
    dest.writeInt(if (isAnswered) 1 else 0)
    dest.writeInt(if (isOpened) 1 else 0)
    dest.writeString(expires)
    dest.writeInt(if (isPostOwner) 1 else 0)
    dest.writeInt(if (isSponsoredQuestion) 1 else 0)
  }

  companion object CREATOR : Parcelable.Creator<CommunityUi> {
    override fun createFromParcel(parcel: Parcel): CommunityUi {
      return CommunityUi(
        questionId = parcel.readInt(),
        title = parcel.readString()!!,
        questionText = parcel.readString()!!,
        nickname = NicknameUi.createFromParcel(parcel),
        criteriaDisplayString = parcel.readString()!!,
        adId = parcel.readInt(),
        isOviaQuestion = parcel.readInt() != 0,
        isAnswered = parcel.readInt() != 0,
        isOpened = parcel.readInt() != 0,
        expires = parcel.readString()!!,
        isPostOwner = parcel.readInt() != 0,
        isSponsoredQuestion = parcel.readInt() != 0
      )
    }

    override fun newArray(size: Int): Array<CommunityUi?> {
      return arrayOfNulls(size)
    }
  }
}

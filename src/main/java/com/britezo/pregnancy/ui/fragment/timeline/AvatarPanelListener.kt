package com.britezo.pregnancy.ui.fragment.timeline

/**
 * What the header's avatar panel (AvatarPanelVH) asks of its screen: the avatar, the baby size
 * grid and the postpartum panel's buttons.
 */
interface AvatarPanelListener {
  fun onAddAvatar()

  fun onViewAvatar()

  /** A baby size grid item was tapped; subtype is the item's header subtype. */
  fun onSizeSelected(subtype: Int)

  fun onOvia()

  fun onParenting()

  fun onAddPregnancy()
}

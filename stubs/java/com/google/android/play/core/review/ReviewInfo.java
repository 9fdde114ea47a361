/*
 * Stand-in for Play In-App Review's ReviewInfo (com.google.android.play:review, served only by
 * Google's repository): the token of one review flow that ReviewManager hands out.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}

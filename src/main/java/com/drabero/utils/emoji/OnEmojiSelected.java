/*
 * Receives grid taps from EmojiAdapter, either a chosen emoji or the delete key.
 */
package com.drabero.utils.emoji;

public interface OnEmojiSelected {
	public void onEmojiSelected(Emoji emoji);

	public void onEmojiDeleted();
}

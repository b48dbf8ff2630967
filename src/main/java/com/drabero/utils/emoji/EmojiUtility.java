/*
 * Declares an empty class with no fields or methods.
 */
package com.drabero.utils.emoji;

public class EmojiUtility {
}

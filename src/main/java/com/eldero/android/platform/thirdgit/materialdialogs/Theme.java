/*
 * Two dialog themes; MaterialDialog checks only for DARK.
 */
package com.eldero.android.platform.thirdgit.materialdialogs;

/**
 * 对话框的主题：浅色或深色
 */
public enum Theme {
	LIGHT, DARK
}

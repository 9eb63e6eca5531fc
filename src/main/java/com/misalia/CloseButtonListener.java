package com.misalia;

/**
 * Adds nothing to CloseClickListener: a click still posts CloseGamePageEvent.
 */
public class CloseButtonListener extends CloseClickListener {
}

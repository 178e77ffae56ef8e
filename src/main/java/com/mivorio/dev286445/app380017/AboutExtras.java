package com.mivorio.dev286445.app380017;

/**
 * Extras of the About dialog. The analytics disclaimer ships in the about_dialog layout and the
 * dialog builder sets its visibility, so there is nothing more to prepare.
 */
final class AboutExtras {
	static void prepare() {
	}
}

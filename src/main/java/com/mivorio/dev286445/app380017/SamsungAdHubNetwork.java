package com.mivorio.dev286445.app380017;

/**
 * Declared in BannerAdChooser, but not enabled there.
 */
abstract class SamsungAdHubNetwork extends AdNetwork {
}

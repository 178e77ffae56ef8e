package com.mivorio.dev286445.app380017;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Logic for choosing which interstitial ad network to show when there are
 * multiple options. Percentages are relative to a total of 100 (percent); a
 * negative percentage gives the network an equal automatic share.
 */
public final class InterstitialAdChooser {
  private static final String TAG = "UserInterstitialChooser";
  private static final boolean mAdMobEnabled = true;
  private static final boolean mAdsEnabled = true;
  private static final boolean mAirpushEnabled = false;
  private static final boolean mAmazonEnabled = false;
  private static final boolean mAppBrainEnabled = false;
  private static final boolean mAppLovinEnabled = false;
  private static final boolean mMillennialMediaEnabled = true;
  private static final boolean mMobPartnerEnabled = false;
  private static final boolean mMobileCoreEnabled = true;
  private static final boolean mSamsungAdHubEnabled = false;
  private static final boolean mStartAppEnabled = true;
  private static final boolean mEvvatorEnabled = true;

  /**
   * -1 marks automatic weighting, and every entry starts that way.
   */
  private static int evvatorPercentage = -1;
  private static int amazonPercentage = -1;
  private static int airpushPercentage = -1;
  private static int adMobPercentage = -1;
  private static int appBrainPercentage = -1;
  private static int appLovinPercentage = -1;
  private static int mobPartnerPercentage = -1;
  private static int startAppPercentage = -1;
  private static int samsungAdHubPercentage = -1;
  private static int millennialMediaPercentage = -1;
  private static int mobileCorePercentage = -1;

  /**
   * One generator is reused for every draw.
   */
  private static Random random = new Random();

  /**
   * Run through the list of enabled networks and add up the values of their
   * percentages. This allows us to choose a random number and based on that
   * random number, how we iterate through all the percentages.
   */
  private static int totalWeight(List<WeightedNetwork> networks,
    int autoWeight) {
    int totalWeight = 0;
    // A null list gives a total of 0.
    if (networks != null) {
      for (WeightedNetwork network : networks) {
        // Negative values take the automatic weight, so fixed and automatic entries can be mixed.
        // With Evvator at 50 and four automatic entries at 20, the total is 130 and Evvator wins
        // 50 draws in 130.
        if (network.percentage < 0) {
          // Negative percentages represent automatic weighting.
          totalWeight += autoWeight;
        } else {
          // We use the specified value directly.
          totalWeight += network.percentage;
        }
      }
    }
    return totalWeight;
  }

  /**
   * This method contains the logic for figuring out which ad to display.
   *
   * @return InterstitialHelperBase corresponding to the ad that could be shown
   */

  public static InterstitialHelperBase chooseInterstitial() {
    InterstitialHelperBase network;

    // Collect all of the ad networks that are configured for use.
    List<WeightedNetwork> networks = new ArrayList<WeightedNetwork>();
      // Evvator.
      networks.add(new WeightedNetwork(evvatorPercentage, "Evvator") {
        @Override
        InterstitialHelperBase createNetwork() {
          return new EvvatorInterstitial("YOUR_EVVATOR_KEY",
              "YOUR_EVVATOR_ID");
        }
      });

      // AdMob.
      networks.add(new WeightedNetwork(adMobPercentage, "AdMob") {
        @Override
        InterstitialHelperBase createNetwork() {
          return new AdMobInterstitial(
              "YOUR_ADMOB_AD_UNIT_ID");
        }
      });

      // StartApp.
      networks.add(new WeightedNetwork(startAppPercentage, "StartApp") {
        @Override
        InterstitialHelperBase createNetwork() {
          return new StartAppInterstitial("YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
        }
      });

      // Millennial Media.
      networks.add(new WeightedNetwork(millennialMediaPercentage, "MillennialMedia") {
        @Override
        InterstitialHelperBase createNetwork() {
          return new MillennialMediaInterstitial("0");
        }
      });

      // MobileCore
      networks.add(new WeightedNetwork(mobileCorePercentage, "MobileCore") {
        @Override
        InterstitialHelperBase createNetwork() {
          return new MobileCoreInterstitial("YOUR_MOBILECORE_ID");
        }
      });

    if (networks.size() > 1) {
      // Integer division: 5 networks give 20 each (total 100), while 3 would give 33 each (total
      // 99).
      int weight = 100 / networks.size();
      // nextInt needs a positive bound. If every percentage were 0, the total would be 0 and this
      // call would throw.
      int randomNumber = random.nextInt(totalWeight(networks, weight));
      // Randomly pick which ad network we should pick.
      int totalWeight = 0;
      network = null;
      // Must add weights in the same order and by the same rule as totalWeight so the ranges line
      // up. The last range ends at that same total, so every draw lands on a network.
      for (WeightedNetwork nextNetwork : networks) {
        if (nextNetwork.percentage < 0) {
          totalWeight = totalWeight + weight;
        } else {
          totalWeight += nextNetwork.percentage;
        }
        if (randomNumber < totalWeight) {
          network = nextNetwork.createNetwork();
          break;
        }
      }
    } else if (networks.size() == 1) {
      // If only one network is enabled, show it by default.
      WeightedNetwork nextNetwork = networks.get(0);
      // With one network no draw is made, so its percentage is ignored, even if it is 0.
      network = nextNetwork.createNetwork();
    } else {
      network = null;
    }

    if (network != null) {
      network.userChosen = true;
    }
    return network;
  }

  /**
   * Simple container class that allows us to separate network weighting logic
   * from other network logic.
   */
  static abstract class WeightedNetwork {
    /**
     * createNetwork runs only for the chosen entry, so each call builds exactly one new helper.
     */
    final int percentage;
    final String label;

    public WeightedNetwork(int percentage, String label) {
      this.percentage = percentage;
      this.label = label;
    }

    abstract InterstitialHelperBase createNetwork();
  }

  /**
   * Same StartApp IDs as the StartAppInterstitial built in chooseInterstitial; change them
   * together.
   */
  static void initInterstitialSdk(Context context) {
    // Initialize the StartApp SDK.
    StartAppInterstitial.init(context, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
  }
}

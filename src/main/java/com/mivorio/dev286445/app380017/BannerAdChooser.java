/*
 * Picks which banner ad network to show, and walks a fixed fallback order over the same networks.
 * chooseAdNetwork splits 100 evenly among AdMob, Millennial Media, Amazon, StartApp, Airpush and,
 * when enabled, LeadBolt. It turns the shares into cumulative cut-offs and draws a number from 0
 * to 99 against them. showNextFallbackNetwork advances an index to the next network and puts that
 * network's view in place of the old one. All state is static: lazily created network instances,
 * percentages, cut-offs, the fallback index and resetPending, which drops AdMob from selection.
 */
package com.mivorio.dev286445.app380017;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Random;

/**
 * Business logic for choosing which ad network to display.
 */
public final class BannerAdChooser implements AdChooser {
  /**
   * A null field means that network has not been created yet; the get...Network methods create
   * each one on first use, and all BannerAdChooser instances share it.
   */
  private static AdMobNetwork adMobNetwork;
  private static MillennialMediaNetwork millennialMediaNetwork;
  private static AdZerkNetwork adZerkNetwork;
  private static MobPartnerNetwork mobPartnerNetwork;
  private static SamsungAdHubNetwork samsungAdHubNetwork;
  private static LeadBoltNetwork leadBoltNetwork;
  private static JavascriptAdNetwork javascriptAdNetwork;
  private static AmazonNetwork amazonNetwork;
  private static AdIQuityNetwork adIQuityNetwork;
  private static Airpush360Network airpush360Network;
  private static StartAppNetwork startAppNetwork;
  private static AirpushNetwork airpushNetwork;
  private static StaticAdNetwork staticAdNetwork;
  private static AppLovinNetwork appLovinNetwork;

  /**
   * Last position tried by showNextFallbackNetwork; 0 means nothing has been tried since the last
   * chooseAdNetwork pick or resetFallbackIndex.
   */
  private static int fallbackIndex = 0;
  private static final String TAG = "UserBannerChooser";
  /**
   * While true, AdMob is left out of counting, splitting, cut-offs, the random pick and fallback
   * index 1, and resetCutOffs clears the cut-offs.
   */
  private static boolean resetPending = false;
  private static final boolean mAdIQuityEnabled = false;
  private static final boolean mAdMobEnabled = true;
  private static final boolean mAdZerkEnabled = false;
  private static final boolean mAirpush360Enabled = false;
  private static final boolean mAirpushEnabled = true;
  private static final boolean mAmazonEnabled = true;
  private static final boolean mAppLovinEnabled = false;
  private static final boolean mIsMivorioAd = false;
  private static final boolean mJavascriptAdEnabled = false;
  private static final boolean mMillennialMediaEnabled = true;
  private static final boolean mMobPartnerEnabled = false;
  private static final boolean mSamsungAdHubEnabled = false;
  private static final boolean mStartAppEnabled = true;
  private static final boolean mStaticAdEnabled = false;

  /**
   * Set to false in the static block; it gates LeadBolt in the count, the split, the cut-offs, the
   * pick and fallback index 4.
   */
  private static final boolean mLeadBoltEnabled; // static initializer block
  /**
   * When false, chooseAdNetwork returns null without drawing a number.
   */
  private static final boolean mAdsEnabled; // static initializer block

  /**
   * -1 marks an unset share; chooseAdNetwork overwrites the shares whenever the participating ones
   * do not add up to 100.
   */
  private static int adMobPercentage = -1;
  private static int millennialMediaPercentage = -1;
  private static int mobPartnerPercentage = -1;
  private static int adZerkPercentage = -1;
  private static int javascriptAdPercentage = -1;
  private static int staticAdPercentage = -1;
  private static int leadBoltPercentage = -1;
  private static int adIQuityPercentage = -1;
  private static int amazonPercentage = -1;
  private static int samsungAdHubPercentage = -1;
  private static int appLovinPercentage = -1;
  private static int startAppPercentage = -1;
  private static int airpushPercentage = -1;
  private static int airpush360Percentage = -1;

  /**
   * Cumulative upper bounds within 0 to 100: a draw below a network's cut-off, and not below an
   * earlier network's, selects it; -1 means not computed.
   */
  private static int adMobCutOff = -1;
  private static int millennialMediaCutOff = -1;
  private static int mobPartnerCutOff = -1;
  private static int adZerkCutOff = -1;
  private static int javascriptAdCutOff = -1;
  private static int leadBoltCutOff = -1;
  private static int adIQuityCutOff = -1;
  private static int amazonCutOff = -1;
  private static int samsungAdHubCutOff = -1;
  private static int appLovinCutOff = -1;
  private static int startAppCutOff = -1;
  private static int airpushCutOff = -1;
  private static int airpush360CutOff = -1;
  private static int staticAdCutOff = -1;

  /**
   * While false, chooseAdNetwork rebuilds the cut-offs on every call; resetCutOffs sets it back to
   * false.
   */
  private static boolean cutOffsComputed = false;

  /**
   * Highest index showNextFallbackNetwork tries; Airpush sits at 9, so the bound is kept at 9 or
   * more.
   */
  private static final int MAX_FALLBACK_INDEX;
  static {
    mLeadBoltEnabled = false;
    mAdsEnabled = true;
    // resetPending's initializer runs before this block, so the count is 5 and the maximum gives
    // 9.
    MAX_FALLBACK_INDEX = Math.max(countEnabledNetworks(), 9);
  }

  /**
   * Clears the computed cut-offs when a reset is pending, then clears the
   * pending flag.
   */
  static void resetCutOffs() {
    // Only the cut-offs are cleared, not the percentages, so the next chooseAdNetwork rebuilds
    // bounds from the shares it already holds.
    if (resetPending) {
      cutOffsComputed = false;
      adMobCutOff = -1;
      millennialMediaCutOff = -1;
      mobPartnerCutOff = -1;
      adZerkCutOff = -1;
      javascriptAdCutOff = -1;
      leadBoltCutOff = -1;
      adIQuityCutOff = -1;
      amazonCutOff = -1;
      samsungAdHubCutOff = -1;
      appLovinCutOff = -1;
      startAppCutOff = -1;
      airpushCutOff = -1;
      airpush360CutOff = -1;
      staticAdCutOff = -1;
    }
    // Cleared whether or not a reset ran, so AdMob takes part again from the next call on.
    resetPending = false;
  }

    /**
     * Makes the next showNextFallbackNetwork start again at index 1.
     */
    @Override
    public final void resetFallbackIndex() {
        fallbackIndex = 0;
    }

    @Override
    public final void showNextFallbackNetwork(Activity activity, View oldView) {
        // Returning here leaves fallbackIndex where it was, so the same position is tried on the
        // next call.
        if (oldView == null) {
            return;
        }

        // If the loop passes MAX_FALLBACK_INDEX, fallbackIndex ends at 10 and network stays null;
        // later calls jump straight past the bound and show nothing until the index is reset.
        AdNetwork network = null;
        // Figure out the next network we should choose based on index.
        for (int idx = ++fallbackIndex; idx <= MAX_FALLBACK_INDEX; idx = ++fallbackIndex) {
            // Index map: 1 AdMob unless resetPending, 2 Amazon, 4 LeadBolt when enabled, 5
            // Millennial Media, 8 StartApp, 9 Airpush; 3, 6 and 7 match nothing. From
            // fallbackIndex 2 the loop tries 3 and 4, stops at 5 and leaves fallbackIndex at 5.
            if (!resetPending && idx == 1) {
                network = getAdMobNetwork();
                break;
            } else if (idx == 5) {
                network = getMillennialMediaNetwork();
                break;
            } else if (mLeadBoltEnabled && idx == 4) {
                network = getLeadBoltNetwork();
                break;
            } else if (idx == 2) {
                network = getAmazonNetwork();
                break;
            } else if (idx == 8) {
                network = getStartAppNetwork();
                break;
            } else if (idx == 9) {
                network = getAirpushNetwork();
                break;
            }
        }
        if (network != null) {
            // The network instance is shared, so this overwrites the chooser set by any earlier
            // pick.
            network.activeBanner = this;
            network.isMivorioAd = false;
        }

        // Put the chosen network's view in place of the old one.
        if (network != null) {
            // The view AdViewUtil.replaceView returns for the network's banner layout id is what
            // attachBanner receives.
            View adView = AdViewUtil.replaceView(oldView, network.getBannerLayoutId());
            // On a null view nothing is attached, but fallbackIndex has already moved, so the next
            // call continues past this network.
            if (adView != null) {
                network.attachBanner(activity, adView);
            }
        }
    }

  /**
   * Select among available ad networks at random, weighted by their
   * percentages.
   *
   * @return the chosen {@link AdNetwork}, or null if none was chosen
   */
  public final AdNetwork chooseAdNetwork() {
    AdNetwork network;
    if (mAdsEnabled) {
      // A value from 0 to 99, compared below against cut-offs that end at 100.
      int randomValue = new Random().nextInt(100);
      // 5 normally, 4 while resetPending.
      int networkCount = countEnabledNetworks();
      // On the first call every share is -1, so this sum is -5 and the even split runs.
      int total = (!resetPending ? adMobPercentage : 0)
          + millennialMediaPercentage;
      // Split 100 evenly between the enabled networks unless the
      // percentages already add up to 100.
      if ((mLeadBoltEnabled ? total + leadBoltPercentage : total)
          + amazonPercentage + startAppPercentage + airpushPercentage != 100
          && networkCount > 0) {
        // With 5 networks each gets 20 and the remainder is 0; with 4 each gets 25. Any remainder
        // goes to AdMob, or to Millennial Media when AdMob is left out, so the shares total
        // exactly 100.
        int remainder = 100 % networkCount;
        int share;
        if (networkCount != 1) {
          share = 100 / networkCount;
        } else {
          share = 100;
        }
        if (!resetPending) {
          adMobPercentage = share + remainder;
          // Zeroed so Millennial Media does not receive the remainder a second time.
          remainder = 0;
        }
        millennialMediaPercentage = remainder + share;
        if (mLeadBoltEnabled) {
          leadBoltPercentage = share;
        }
        amazonPercentage = share;
        startAppPercentage = share;
        airpushPercentage = share;
      }
      if (!cutOffsComputed) {
        int cutOff;
        // While resetPending, counting starts at 0 and adMobCutOff keeps its old value, which the
        // pick below then ignores.
        if (!resetPending) {
          adMobCutOff = adMobPercentage;
          cutOff = adMobPercentage;
        } else {
          cutOff = 0;
        }
        millennialMediaCutOff = millennialMediaPercentage + cutOff;
        cutOff += millennialMediaPercentage;
        if (mLeadBoltEnabled) {
          leadBoltCutOff = leadBoltPercentage + cutOff;
          cutOff += leadBoltPercentage;
        }
        amazonCutOff = amazonPercentage + cutOff;
        cutOff += amazonPercentage;
        startAppCutOff = startAppPercentage + cutOff;
        // cutOff was not advanced past StartApp, so StartApp's share is added here. With shares of
        // 20 the bounds come out as 20, 40, 60, 80 and 100.
        airpushCutOff = cutOff + startAppPercentage + airpushPercentage;
      }
        // With those bounds, draws 0 to 19 give AdMob, 20 to 39 Millennial Media, 40 to 59 Amazon,
        // 60 to 79 StartApp and 80 to 99 Airpush; a draw of 47 gives Amazon.
        if (!resetPending && randomValue < adMobCutOff) {
            network = getAdMobNetwork();
        } else if (randomValue < millennialMediaCutOff) {
            network = getMillennialMediaNetwork();
        } else if (mLeadBoltEnabled && randomValue < leadBoltCutOff) {
            network = getLeadBoltNetwork();
        } else if (randomValue < amazonCutOff) {
            network = getAmazonNetwork();
        } else if (randomValue < startAppCutOff) {
            network = getStartAppNetwork();
        } else if (randomValue < airpushCutOff) {
            network = getAirpushNetwork();
        } else {
            network = null;
        }

        if (network != null) {
            // The pick only marks the network; showing it is left to the caller of
            // chooseAdNetwork.
            network.activeBanner = this;
            network.isMivorioAd = false;
            // Set the current mediation fallback to 0 for a new network.
            fallbackIndex = 0;
        }
    } else {
      network  = null;
    }
    return network;
  }

  /**
   * The set is fixed in code: AdMob unless resetPending, Millennial Media, LeadBolt when enabled,
   * then Amazon, StartApp and Airpush, matching the networks chooseAdNetwork can pick.
   */
  private static int countEnabledNetworks() {
    // Make sure we count networks that are enabled.
    int networkCount = 0;
    if (!resetPending) {
      networkCount++;
    }
    networkCount++; // mMillennialMediaEnabled
    if (mLeadBoltEnabled) {
      networkCount++;
    }
    networkCount++; // mAmazonEnabled
    networkCount++; // mStartAppEnabled
    networkCount++; // mAirpushEnabled
    return networkCount;
  }

  /**
   * Reads each loaded network; has no effect on them.
   */
  static void releaseNetworks() {
    // The static fields keep their values afterwards, so the getters go on returning the same
    // instances.
    if (adMobNetwork != null) {
      AdMobNetwork network = adMobNetwork;
    }
    if (millennialMediaNetwork != null) {
      MillennialMediaNetwork network = millennialMediaNetwork;
    }
    if (adZerkNetwork != null) {
      AdZerkNetwork network = adZerkNetwork;
    }
    if (mobPartnerNetwork != null) {
      MobPartnerNetwork network = mobPartnerNetwork;
    }
    if (samsungAdHubNetwork != null) {
      SamsungAdHubNetwork network = samsungAdHubNetwork;
    }
    if (leadBoltNetwork != null) {
      LeadBoltNetwork network = leadBoltNetwork;
    }
    if (javascriptAdNetwork != null) {
      JavascriptAdNetwork network = javascriptAdNetwork;
    }
    if (amazonNetwork != null) {
      AmazonNetwork network = amazonNetwork;
    }
    if (adIQuityNetwork != null) {
      AdIQuityNetwork network = adIQuityNetwork;
    }
    if (airpush360Network != null) {
      Airpush360Network network = airpush360Network;
    }
    if (startAppNetwork != null) {
      StartAppNetwork network = startAppNetwork;
    }
    if (airpushNetwork != null) {
      AirpushNetwork network = airpushNetwork;
    }
    if (staticAdNetwork != null) {
      StaticAdNetwork network = staticAdNetwork;
    }
    if (appLovinNetwork != null) {
      AppLovinNetwork network = appLovinNetwork;
    }
  }

  /**
   * Reads each loaded network; has no effect on them.
   */
  static void discardNetworks() {
    // As in releaseNetworks, no field is cleared here.
    if (adMobNetwork != null) {
      AdMobNetwork network = adMobNetwork;
    }
    if (millennialMediaNetwork != null) {
      MillennialMediaNetwork network = millennialMediaNetwork;
    }
    if (adZerkNetwork != null) {
      AdZerkNetwork network = adZerkNetwork;
    }
    if (mobPartnerNetwork != null) {
      MobPartnerNetwork network = mobPartnerNetwork;
    }
    if (samsungAdHubNetwork != null) {
      SamsungAdHubNetwork network = samsungAdHubNetwork;
    }
    if (leadBoltNetwork != null) {
      LeadBoltNetwork network = leadBoltNetwork;
    }
    if (javascriptAdNetwork != null) {
      JavascriptAdNetwork network = javascriptAdNetwork;
    }
    if (amazonNetwork != null) {
      AmazonNetwork network = amazonNetwork;
    }
    if (adIQuityNetwork != null) {
      AdIQuityNetwork network = adIQuityNetwork;
    }
    if (airpush360Network != null) {
      Airpush360Network network = airpush360Network;
    }
    if (startAppNetwork != null) {
      StartAppNetwork network = startAppNetwork;
    }
    if (airpushNetwork != null) {
      AirpushNetwork network = airpushNetwork;
    }
    if (staticAdNetwork != null) {
      StaticAdNetwork network = staticAdNetwork;
    }
    if (appLovinNetwork != null) {
      AppLovinNetwork network = appLovinNetwork;
    }
  }

  /**
   * Networks not yet created by a getter are skipped, so only those chosen at least once receive
   * onCreate.
   */
  static void notifyActivityCreated(Activity activity) {
    if (adMobNetwork != null) {
      adMobNetwork.onCreate(activity);
    }
    if (millennialMediaNetwork != null) {
      millennialMediaNetwork.onCreate(activity);
    }
    if (adZerkNetwork != null) {
      adZerkNetwork.onCreate(activity);
    }
    if (mobPartnerNetwork != null) {
      mobPartnerNetwork.onCreate(activity);
    }
    if (samsungAdHubNetwork != null) {
      samsungAdHubNetwork.onCreate(activity);
    }
    if (leadBoltNetwork != null) {
      leadBoltNetwork.onCreate(activity);
    }
    if (javascriptAdNetwork != null) {
      javascriptAdNetwork.onCreate(activity);
    }
    if (amazonNetwork != null) {
      amazonNetwork.onCreate(activity);
    }
    if (adIQuityNetwork != null) {
      adIQuityNetwork.onCreate(activity);
    }
    if (airpush360Network != null) {
      airpush360Network.onCreate(activity);
    }
    if (startAppNetwork != null) {
      startAppNetwork.onCreate(activity);
    }
    if (airpushNetwork != null) {
      airpushNetwork.onCreate(activity);
    }
    if (staticAdNetwork != null) {
      staticAdNetwork.onCreate(activity);
    }
    if (appLovinNetwork != null) {
      appLovinNetwork.onCreate(activity);
    }
  }

  /**
   * Forwards onResume to each created network, in the same order as notifyActivityCreated.
   */
  static void notifyActivityResumed(Activity activity) {
    if (adMobNetwork != null) {
      adMobNetwork.onResume(activity);
    }
    if (millennialMediaNetwork != null) {
      millennialMediaNetwork.onResume(activity);
    }
    if (adZerkNetwork != null) {
      adZerkNetwork.onResume(activity);
    }
    if (mobPartnerNetwork != null) {
      mobPartnerNetwork.onResume(activity);
    }
    if (samsungAdHubNetwork != null) {
      samsungAdHubNetwork.onResume(activity);
    }
    if (leadBoltNetwork != null) {
      leadBoltNetwork.onResume(activity);
    }
    if (javascriptAdNetwork != null) {
      javascriptAdNetwork.onResume(activity);
    }
    if (amazonNetwork != null) {
      amazonNetwork.onResume(activity);
    }
    if (adIQuityNetwork != null) {
      adIQuityNetwork.onResume(activity);
    }
    if (airpush360Network != null) {
      airpush360Network.onResume(activity);
    }
    if (startAppNetwork != null) {
      startAppNetwork.onResume(activity);
    }
    if (airpushNetwork != null) {
      airpushNetwork.onResume(activity);
    }
    if (staticAdNetwork != null) {
      staticAdNetwork.onResume(activity);
    }
    if (appLovinNetwork != null) {
      appLovinNetwork.onResume(activity);
    }
  }

  /**
   * Forwards onPause to each created network, in the same order as notifyActivityCreated.
   */
  static void notifyActivityPaused(Activity activity) {
    if (adMobNetwork != null) {
      adMobNetwork.onPause(activity);
    }
    if (millennialMediaNetwork != null) {
      millennialMediaNetwork.onPause(activity);
    }
    if (adZerkNetwork != null) {
      adZerkNetwork.onPause(activity);
    }
    if (mobPartnerNetwork != null) {
      mobPartnerNetwork.onPause(activity);
    }
    if (samsungAdHubNetwork != null) {
      samsungAdHubNetwork.onPause(activity);
    }
    if (leadBoltNetwork != null) {
      leadBoltNetwork.onPause(activity);
    }
    if (javascriptAdNetwork != null) {
      javascriptAdNetwork.onPause(activity);
    }
    if (amazonNetwork != null) {
      amazonNetwork.onPause(activity);
    }
    if (adIQuityNetwork != null) {
      adIQuityNetwork.onPause(activity);
    }
    if (airpush360Network != null) {
      airpush360Network.onPause(activity);
    }
    if (startAppNetwork != null) {
      startAppNetwork.onPause(activity);
    }
    if (airpushNetwork != null) {
      airpushNetwork.onPause(activity);
    }
    if (staticAdNetwork != null) {
      staticAdNetwork.onPause(activity);
    }
    if (appLovinNetwork != null) {
      appLovinNetwork.onPause(activity);
    }
  }

  /**
   * Uses the same two ID strings that getStartAppNetwork passes to the StartAppNetwork
   * constructor.
   */
  static void initStartAppSdk(Context context) {
    String devID = "YOUR_STARTAPP_DEVELOPER_ID";
    String appID = "YOUR_STARTAPP_APP_ID";
    StartAppNetwork.init(context, devID, appID);
  }

  /**
   * Creates the instance on the first call and returns the same one afterwards; the other getters
   * below follow this pattern.
   */
  private static AdNetwork getAdMobNetwork() {
    if (adMobNetwork == null) {
      adMobNetwork = new AdMobNetwork();
    }
    return adMobNetwork;
  }

  private static AdNetwork getMillennialMediaNetwork() {
    if (millennialMediaNetwork == null) {
      // Created with its single key string on first use only; later calls reuse this instance.
      millennialMediaNetwork = new MillennialMediaNetwork("YOUR_MILLENNIAL_MEDIA_APID");
    }
    return millennialMediaNetwork;
  }

  private static AdNetwork getLeadBoltNetwork() {
    if (leadBoltNetwork == null) {
      leadBoltNetwork = new LeadBoltNetwork();
    }
    return leadBoltNetwork;
  }

  private static AdNetwork getAmazonNetwork() {
    if (amazonNetwork == null) {
      amazonNetwork =
          new AmazonNetwork("YOUR_AMAZON_APP_KEY");
    }
    return amazonNetwork;
  }

  private static AdNetwork getStartAppNetwork() {
    if (startAppNetwork == null) {
      // Its ID strings match those in initStartAppSdk.
      startAppNetwork = new StartAppNetwork("YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
    }
    return startAppNetwork;
  }

  private static AdNetwork getAirpushNetwork() {
    if (airpushNetwork == null) {
      airpushNetwork = new AirpushNetwork("YOUR_AIRPUSH_APP_ID");
    }
    return airpushNetwork;
  }
}

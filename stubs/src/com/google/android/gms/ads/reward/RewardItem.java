// Stand-in for Google Mobile Ads' RewardItem: type only (no reward is ever given).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}

/*
 * Holds the interstitial ad unit id in one public static field.
 */
package jad.fast.dual.frame;

/**
 * Ad settings read by the screens. The unit id is a placeholder; the ad stand-in never sends it.
 */
public class eu_consent_Helper
{
	public static String admob_interstial_ad_id = "ca-app-pub-0000000000000000/0000000000";
}

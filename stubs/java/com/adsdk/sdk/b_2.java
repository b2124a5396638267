// Stand-in for the MobFox SDK's obfuscated ad listener (≈ AdListener) that BannerManager and
// InterstitialManager implement. b() is the "no ad" callback a failed load reports.
package com.adsdk.sdk;

public interface b_2 {

	void a();

	void a(a_2 ad);

	void a(a_2 ad, boolean completed);

	void b();

	void b(a_2 ad, boolean completed);
}

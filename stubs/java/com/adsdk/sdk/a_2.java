// Stand-in for the MobFox SDK's obfuscated ad class (≈ Ad), a parameter type of the b_2
// listener only.
package com.adsdk.sdk;

public class a_2 {
}

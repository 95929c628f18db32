/* Stand-in for the PPYSocial SDK's social network regions (see PPYSocial). */
package com.jalvedex.social;

public enum PPYSNSRegion {
	CHINA
}

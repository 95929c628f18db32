/* Stand-in for the social SDK's web page controller (a sign-in and social service not rebuilt here). */
package com.jalvedex.web;

public class WebViewController {
}

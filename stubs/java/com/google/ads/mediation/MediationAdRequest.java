/*
 * Stand-in for AdMob mediation's custom-event interface (an ad service that is not part of this
 * build): what a custom event implements and the listener AdMob hands it.
 */
package com.google.ads.mediation;

public class MediationAdRequest {
}

/*
 * Has no members; ZenSDK.AddTrackingProviders keeps a list of its implementations.
 */
package com.brilano.tracking;

public interface ITrackingProvider {
}

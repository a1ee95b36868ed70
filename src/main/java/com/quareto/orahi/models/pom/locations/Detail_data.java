package com.quareto.orahi.models.pom.locations;

/**
 * One device location of LatestLocGPSDeskResponse.
 */
public class Detail_data {
}

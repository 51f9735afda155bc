/*
 * Stand-in for the ad SDK's ad-slot entry: the slot id an ad is loaded for.
 */
package com.androidx.basis.fore.ent

class BasisEntry(val pid: String)

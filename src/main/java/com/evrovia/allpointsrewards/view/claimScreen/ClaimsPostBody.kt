/*
 * Location fix sent as the request body of both claim calls.
 */
package com.evrovia.allpointsrewards.view.claimScreen

data class ClaimsPostBody(val latitude: String?, val longitude: String?, val accuracy: String?)

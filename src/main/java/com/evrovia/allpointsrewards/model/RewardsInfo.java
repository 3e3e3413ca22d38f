package com.evrovia.allpointsrewards.model;

/**
 * Declares a model type with no fields or methods, so its instances carry no data.
 */
public class RewardsInfo {

}

package com.fendeno.emilocker.distributor.api;

/** Answer of Api calls that no screen makes yet: no code reads a member of it. */
public class RegisterDistributorModel {
}

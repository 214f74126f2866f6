package com.facebook;

/** Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here). */
public class GraphResponse {
}

/* Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services): Play services can't run here */
package com.google.android.gms.common;

public class ConnectionResult {
}

// Stand-in for the JuHe SDK's pay result (com.dodjoy.juhe.sdk.PayResult); the game reads nothing from it.
package com.dodjoy.juhe.sdk;

public class PayResult {
}

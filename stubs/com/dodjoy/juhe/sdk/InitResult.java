// Stand-in for the JuHe SDK's init result (com.dodjoy.juhe.sdk.InitResult); the game reads nothing from it.
package com.dodjoy.juhe.sdk;

public class InitResult {
}

// Stand-in for the Essentials plugin (stubs/): written from what SpawnMiner calls, not the real plugin.
package com.earth2me.essentials.api;

public class NoLoanPermittedException extends Exception {
}

// Stand-in for the Pangle (CSJ) ad SDK (not served here): the app only names this type.
package com.bykv.vk.openvk.api.proto;

public interface ValueSet {
}

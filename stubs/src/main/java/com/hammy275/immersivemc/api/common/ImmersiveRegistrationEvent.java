// Stand-in for ImmersiveMC: what a registration handler registers into.
package com.hammy275.immersivemc.api.common;

public interface ImmersiveRegistrationEvent<T> {
    void register(T value);
}

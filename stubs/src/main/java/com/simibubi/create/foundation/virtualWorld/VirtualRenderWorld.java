// Stand-in for Create: the world that contraptions render in (type only here).
package com.simibubi.create.foundation.virtualWorld;

public class VirtualRenderWorld {
}

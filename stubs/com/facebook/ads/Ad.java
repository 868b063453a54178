// Stand-in for Audience Network's Ad: the type its listeners receive. Audience Network never fills here.
package com.facebook.ads;

public interface Ad {
}

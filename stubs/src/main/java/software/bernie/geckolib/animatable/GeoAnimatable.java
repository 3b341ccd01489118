// Stand-in for GeckoLib's GeoAnimatable: not the real GeoAnimatable.
package software.bernie.geckolib.animatable;

/** An object that can play named animations on its animation controllers. */
public interface GeoAnimatable {
    void triggerAnim(String controllerName, String animName);
}

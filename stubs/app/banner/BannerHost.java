// STAND-IN: the app's ad-banner hook belongs to the ad library, which is out of the build. This
// empty interface only keeps the two zone-list fragments' "implements BannerHost" compiling.
package app.banner;

/**
 * Marks a screen that could host an ad banner; it has no members.
 */
public interface BannerHost {
}

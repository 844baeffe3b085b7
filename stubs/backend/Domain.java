// Stand-in for the app's server: one domain (a group of actions) of it.
package backend;

/**
 * A domain of actions. Any public class in package backend that implements this interface and has
 * a public no-argument constructor is found when the server starts ({@link Actions}) and asked to
 * register its actions, so a new domain is just a new file, e.g.
 * <pre>
 * public class ShopActions implements Domain {
 *     public void register(Actions actions) {
 *         actions.add("GetShopInfo", req -&gt; ...);
 *         Orders.onPaid("shop", order -&gt; ...);
 *     }
 * }
 * </pre>
 */
public interface Domain {

    void register(Actions actions);
}

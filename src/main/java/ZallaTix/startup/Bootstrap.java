/*
 * init has an empty body, so calling it, as RequestManager does, has no effect.
 */
package ZallaTix.startup;

public class Bootstrap {
    static public void init() {
    }
}

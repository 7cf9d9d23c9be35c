// Stand-in for the LayaAir engine's runtime proxy type: the engine stand-in calls nothing on it.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}

// Alias of ResourceLoader: the game calls the same static methods under this name.
public class Resources extends ResourceLoader
{
}

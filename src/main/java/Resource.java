// Alias of ResourceLoader: the game calls the same static methods under this name.
public class Resource extends ResourceLoader
{
}

// Alias of Sprite (a frame): the loader makes these, so its arrays fit both Sprite[] and SpriteFrame[].
public class SpriteFrame extends Sprite
{
}

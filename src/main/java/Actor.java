/*
 * Stand-in, written from its callers, for the missing animated actor: it plays one action of an
 * Animation at a time, at an anchor position, facing right (0) or mirrored (2). The callers use
 * several names for one member; each alias is a one-line delegation.
 */
import javax.microedition.lcdui.Graphics;

public class Actor
{
	// the position: world or screen coordinates, as the caller sets them
	public int anchorX, anchorY;

	Animation animation;
	int action, step, time, facing, offsetX, offsetY;

	public void setAnimation(Animation animation)
	{
		this.animation = animation;
		setAction(0);
	}

	public Animation getFrameSet()
	{
		return animation;
	}

	public Animation getFrameData()
	{
		return getFrameSet();
	}

	// ---- the action; setting one restarts it from its first step

	public void setAction(int action)
	{
		this.action = action;
		step = time = offsetX = offsetY = 0;
	}

	public int getAction()
	{
		return action;
	}

	public void setState(int action)
	{
		setAction(action);
	}

	public int getState()
	{
		return getAction();
	}

	public void setAnimation(int action)
	{
		setAction(action);
	}

	public int getAnimation()
	{
		return getAction();
	}

	// ---- the step within the action

	public void setFrame(int step)
	{
		this.step = step;
		time = 0;
	}

	public int getFrame()
	{
		return step;
	}

	public int getFramePhase()
	{
		return getFrame();
	}

	int stepValue(int k)
	{
		return animation.steps[action][step * 4 + k];
	}

	// ---- the frame the current step shows (its number in the Animation)

	public int getFrameIndex()
	{
		return stepValue(0);
	}

	public int getKind()
	{
		return getFrameIndex();
	}

	public int getImageId()
	{
		return getFrameIndex();
	}

	public int getFrameId()
	{
		return getFrameIndex();
	}

	public int getAnimationId()
	{
		return getFrameIndex();
	}

	public int getAnimId()
	{
		return getFrameIndex();
	}

	public int getSequence()
	{
		return getFrameIndex();
	}

	// ---- facing: 0 normal, 2 mirrored

	public void setFacing(int facing)
	{
		this.facing = facing;
	}

	public int getFacing()
	{
		return facing;
	}

	public void setDirection(int facing)
	{
		setFacing(facing);
	}

	public int getDirection()
	{
		return getFacing();
	}

	public void setOrientation(int facing)
	{
		setFacing(facing);
	}

	// ---- position and motion

	public void setX(int x)
	{
		anchorX = x;
	}

	public void setY(int y)
	{
		anchorY = y;
	}

	public int getX()
	{
		return anchorX;
	}

	public int getY()
	{
		return anchorY;
	}

	// the motion of the current step, per update; mirrored when facing 2
	public int getDx()
	{
		return facing == 2 ? -stepValue(2) : stepValue(2);
	}

	public int getDy()
	{
		return stepValue(3);
	}

	public int getVelocityY()
	{
		return getDy();
	}

	// the motion added up since the action started
	public int getOffsetX()
	{
		return offsetX;
	}

	public int getOffsetY()
	{
		return offsetY;
	}

	// ---- stepping

	boolean ended()
	{
		return !animation.loops[action] && (step + 1) * 4 == animation.steps[action].length && time >= stepValue(1);
	}

	/*
	 * Moves by the step's motion and advances the action by ms. Returns true while the action
	 * runs; a non-looping action that has shown its last step for its duration stays on it and
	 * returns false (without moving) until another action or step is set. A looping action
	 * starts over and never ends.
	 */
	public boolean update(int ms)
	{
		if (ended())
			return false;
		int dx = getDx(), dy = getDy();
		anchorX += dx;
		anchorY += dy;
		offsetX += dx;
		offsetY += dy;
		for (time += ms; !ended() && time >= stepValue(1);)
		{
			time -= stepValue(1);
			step = (step + 1) % (animation.steps[action].length / 4);
		}
		return !ended();
	}

	public boolean tick(int ms)
	{
		return update(ms);
	}

	public boolean animate(int ms)
	{
		return update(ms);
	}

	public boolean checkKey(int ms)
	{
		return update(ms);
	}

	public boolean advanceAnimation(int ms)
	{
		return update(ms);
	}

	public boolean advance(int ms)
	{
		return update(ms);
	}

	// ---- drawing

	public void paint(Graphics g)
	{
		draw(g, 0, 0, 0);
	}

	// draws the current frame at the anchor moved by (dx, dy); the last argument is unused (0)
	public void draw(Graphics g, int dx, int dy, int unused)
	{
		short[] f = animation.frames[getFrameIndex()];
		Sprite s = animation.sprite(getFrameIndex());
		int ox = facing == 2 ? -f[1] - s.w : f[1];
		s.draw(g, anchorX + dx + ox, anchorY + dy + f[2], facing);
	}

	public void paint(Graphics g, int dx, int dy, int unused)
	{
		draw(g, dx, dy, unused);
	}

	// ---- hit boxes of the current frame, relative to the anchor

	public int getBoxGroupCount()
	{
		return animation.boxes[getFrameIndex()].length;
	}

	public int getBoxes(Hitbox[] pool, int group)
	{
		short[] b = animation.boxes[getFrameIndex()][group];
		for (int i = 0; i < b.length / 4; i++)
		{
			Hitbox h = pool[i];
			h.w = b[i * 4 + 2];
			h.h = b[i * 4 + 3];
			h.x = facing == 2 ? -b[i * 4] - h.w : b[i * 4];
			h.y = b[i * 4 + 1];
		}
		return b.length / 4;
	}
}

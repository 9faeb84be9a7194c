/**
 * Keeps the objects of one level, grouped by a numeric type, so each type can be handled as a
 * batch later. allocate(type, count) sizes a type's arrays first. addObject(type, x, y) then fills
 * them one object at a time, writing at the type's counter and advancing it. For types 14 to 17 it
 * also takes a 16-bit value from readBits, so the order of addObject calls matters to any reads
 * that follow. Other types need no storage: their first object loads a sprite set from Resources
 * and caches it in a field, and each object places a sprite in scene at once. Several arrays are
 * static, so every instance shares them and the latest allocate for a type wins.
 */
public class GameLevel extends BaseScreen
{
    /**
     * Scene that addObject places sprites into; it must be set before the first sprite-placing
     * type is added, since addObject calls it directly.
     */
    public Scene scene;
    /**
     * Per-object flags for type 14, indexed like type14Points; allocate creates them all false and
     * nothing in this class sets them.
     */
    public boolean[] type14FirstFlags;
    public boolean[] type14SecondFlags;
    public boolean[] type14ThirdFlags;
    /**
     * Per-object state bytes for type 14; every slot holds 0 after allocate(14, count).
     */
    public byte[] type14FirstStates;
    public byte[] type14SecondStates;
    public boolean[] type15SecondFlags;
    public boolean[] type15ThirdFlags;
    public boolean[] type15FirstFlags;
    public boolean[] type16ThirdFlags;
    public byte[] type15FirstStates;
    public byte[] type15SecondStates;
    public boolean[] type16FirstFlags;
    public boolean[] type16SecondFlags;
    public byte[] type16FirstStates;
    public byte[] type16SecondStates;
    public boolean[] type17SecondFlags;
    public boolean[] type17ThirdFlags;
    public boolean[] type17FirstFlags;
    public byte[] type17FirstStates;
    public byte[] type17SecondStates;
    public boolean[] type22FirstFlags;
    public boolean[] type22SecondFlags;
    public boolean[] type22ThirdFlags;
    public byte[] type22FirstStates;
    public byte[] type22SecondStates;
    public boolean[] type22FourthFlags;
    public byte[] type22ThirdStates;
    public byte[] type14ThirdStates;
    public byte[] type15ThirdStates;
    public byte[] type17ThirdStates;
    /**
     * One flag per type 83 object, created with its points by allocate(83, count) and false at the
     * start.
     */
    public boolean[] type83Flags;
    /**
     * Fourth to ninth flags for type 15, allocated together with the other type 15 arrays and all
     * false at the start.
     */
    public boolean[] type15FourthFlags;
    public boolean[] type15SixthFlags;
    public boolean[] type15EighthFlags;
    public boolean[] type15FifthFlags;
    public boolean[] type15SeventhFlags;
    public boolean[] type15NinthFlags;
    /**
     * Each row holds one object as {x, y}. Coordinates are narrowed to short when added, so an x
     * of 40000 is stored as -25536.
     */
    short[][] type33Points;
    /**
     * Number of rows filled in type33Points and the index of the next write. As a byte it holds at
     * most 127; one more add wraps it to -128, and the next write then throws
     * ArrayIndexOutOfBoundsException.
     */
    byte type33Count;
    short[][] type34Points;
    byte type34Count;
    short[][] type35Points;
    byte type35Count;
    /**
     * Positions of type 14 objects; the other fields of the object at index i live at index i of
     * the other type 14 arrays.
     */
    short[][] type14Points;
    byte type14Count;
    /**
     * One 16-bit value per type 14 object, read in addObject; type14ValueCount advances with
     * type14Count, so type14Values[i] belongs to type14Points[i].
     */
    short[] type14Values;
    byte type14ValueCount;
    short[][] type15Points;
    byte type15Count;
    short[] type15Values;
    byte type15ValueCount;
    short[][] type16Points;
    byte type16Count;
    short[] type16Values;
    byte type16ValueCount;
    short[][] type17Points;
    byte type17Count;
    short[] type17Values;
    byte type17ValueCount;
    short[][] type22Points;
    byte type22Count;
    short[][] type71Points;
    byte type71Count;
    short[][] type82Points;
    byte type82Count;
    short[][] type74Points;
    byte type74Count;
    short[][] type75Points;
    byte type75Count;
    short[][] type87Points;
    byte type87Count;
    short[][] type83Points;
    byte type83Count;
    short[][] type72Points;
    byte type72Count;
    short[][] type36Points;
    byte type36Count;
    short[][] type65Points;
    byte type65Count;
    short[][] type69Points;
    byte type69Count;
    /**
     * Type 7 keeps x and y in two parallel int arrays instead of short rows.
     */
    int[] type7X;
    int[] type7Y;
    /**
     * Starts at 0 like every other counter. allocate leaves all counters as they are, so reusing a
     * type with fresh arrays needs its counter reset first.
     */
    int type7Count = 0;
    /**
     * Sprite sets for types that are placed straight into the scene. Each one is null until the
     * first object of its type loads it, and is then reused for every later object of that type.
     */
    Sprite[] type21Sprites;
    Sprite[] type23Sprites;
    Sprite[] type50Sprites;
    Sprite[] type51Sprites;
    Sprite[] type54Sprites;
    Sprite[] type55Sprites;
    Sprite[] type56Sprites;
    Sprite[] type57Sprites;
    Sprite[] type58Sprites;
    Sprite[] type59Sprites;
    Sprite[] type53Sprites;
    Sprite[] type63Sprites;
    Sprite[] type66Sprites;
    Sprite[] type67Sprites;
    Sprite[] type68Sprites;
    Sprite[] type70Sprites;
    Sprite[] type76Sprites;
    Sprite[] type77Sprites;
    Sprite[] type78Sprites;
    Sprite[] type79Sprites;
    Sprite[] type80Sprites;
    Sprite[] type81Sprites;
    Sprite[] type42Sprites;
    Sprite[] type43Sprites;
    Sprite[] type44Sprites;
    /**
     * Public point arrays and counters with the same {x, y} row layout and byte counters as those
     * above.
     */
    public short[][] type10Points;
    public byte type10Count;
    public short[][] type48Points;
    public byte type48Count;
    public short[][] type38Points;
    public byte type38Count;
    public short[][] type39Points;
    public byte type39Count;
    public short[][] type46Points;
    public byte type46Count;
    /**
     * One flag per type 46 object; addObject clears the slot as it writes the row.
     */
    public boolean[] type46Flags;
    public short[][] type47Points;
    public byte type47Count;
    public short[][] type0Points;
    public byte type0Count;
    public short[][] type1Points;
    public byte type1Count;
    public short[][] type2Points;
    public byte type2Count;
    public short[][] type3Points;
    public byte type3Count;
    public short[][] type4Points;
    public byte type4Count;
    public short[][] type5Points;
    public byte type5Count;
    public short[][] type6Points;
    public byte type6Count;
    public short[][] type8Points;
    public byte type8Count;
    public short[][] type9Points;
    public byte type9Count;
    public short[][] type11Points;
    public byte type11Count;
    public short[][] type12Points;
    public byte type12Count;
    public short[][] type13Points;
    public byte type13Count;
    /**
     * Point rows for types 27, 20, 40, 41, 45 and 52, shaped like the others as one {x, y} row per
     * object.
     */
    public short[][] type27Points;
    public short[][] type20Points;
    public short[][] type40Points;
    public short[][] type41Points;
    public short[][] type45Points;
    public short[][] type52Points;
    /**
     * Types 28 to 32 and 61 keep full int coordinates in parallel X and Y arrays, so addObject
     * stores x and y without narrowing them.
     */
    int[] type30X;
    int[] type30Y;
    int[] type31X;
    int[] type31Y;
    int[] type29X;
    int[] type29Y;
    int[] type32X;
    int[] type32Y;
    int[] type28X;
    int[] type28Y;
    int[] type61X;
    int[] type61Y;
    /**
     * Base coordinate arrays are static. All GameLevel instances therefore share them, and each
     * allocate for the type replaces them for every instance; addObject does not fill them.
     */
    public static short[] type14BaseX;
    public static short[] type14BaseY;
    public static short[] type15BaseX;
    public static short[] type15BaseY;
    public static short[] type15SecondBaseX;
    public static short[] type15SecondBaseY;
    public static short[] type16BaseX;
    public static short[] type16BaseY;
    public static short[] type17BaseX;
    public static short[] type17BaseY;
    public static short[] type87BaseX;
    public static short[] type87BaseY;
    public static short[] type22BaseX;
    public static short[] type22BaseY;
    public static short[] type71BaseX;
    public static short[] type71BaseY;
    public static short[] type74BaseX;
    public static short[] type74BaseY;
    public static short[] type75BaseX;
    public static short[] type75BaseY;
    public static short[] type82BaseX;
    public static short[] type82BaseY;
    public static short[] type83BaseX;
    public static short[] type83BaseY;
    public static short[] type72BaseX;
    public static short[] type72BaseY;
    public static short[] type36BaseX;
    public static short[] type36BaseY;
    public static short[] type65BaseX;
    public static short[] type65BaseY;
    /**
     * Entity slots, one per object, all null after allocate; addObject does not fill them.
     */
    Entity[] type14Entities;
    Entity[] type15Entities;
    Entity[] type15SecondEntities;
    Entity[] type15ThirdEntities;
    Entity[] type16Entities;
    Entity[] type17Entities;
    Entity[] type22Entities;
    Entity[] type87Entities;
    /**
     * Static rows of three shorts for type 37: x, y and a third value that addObject sets to 0.
     */
    public static short[][] type37Entries;
    /**
     * Per-object byte fields for types 14 to 17, all zero after allocate.
     */
    byte[] type14FirstBytes;
    byte[] type14SecondBytes;
    byte[] type15FirstBytes;
    byte[] type15SecondBytes;
    byte[] type15ThirdBytes;
    byte[] type15FourthBytes;
    byte[] type16FirstBytes;
    byte[] type16SecondBytes;
    byte[] type17FirstBytes;
    byte[] type17SecondBytes;
    /**
     * Static per-object flags for types 14 to 17. Every instance shares them, and they are
     * replaced whenever their type is allocated.
     */
    public static boolean[] type14SharedFlags;
    public static boolean[] type15SharedFlags;
    public static boolean[] type16SharedFlags;
    public static boolean[] type17SharedFlags;
    public static boolean[] type15SecondSharedFlags;
    public static boolean[] type15ThirdSharedFlags;

    // Allocates the storage for objects of the given type.
    public void allocate(int type, int count)
    {
        // Each case builds fresh arrays of length count for one type and drops any earlier arrays
        // with their contents; counters are not touched. A count of 0 gives empty arrays, so the
        // first addObject of that type throws. A negative count throws NegativeArraySizeException.
        // Types that addObject only draws, such as 21 or 50, have no case and fall to default.
        switch (type)
        {
        case 0:
            // One {x, y} row per object; the row length is fixed at 2.
            type0Points = new short[count][2];
            return;
        case 1:
            type1Points = new short[count][2];
            return;
        case 2:
            type2Points = new short[count][2];
            return;
        case 3:
            type3Points = new short[count][2];
            return;
        case 4:
            type4Points = new short[count][2];
            return;
        case 5:
            type5Points = new short[count][2];
            return;
        case 6:
            type6Points = new short[count][2];
            return;
        case 7:
            // Both arrays get the same length, so index i in type7X and type7Y describes one
            // object.
            type7X = new int[count];
            type7Y = new int[count];
            return;
        case 8:
            type8Points = new short[count][2];
            return;
        case 9:
            type9Points = new short[count][2];
            return;
        case 10:
            type10Points = new short[count][2];
            return;
        case 11:
            type11Points = new short[count][2];
            return;
        case 12:
            type12Points = new short[count][2];
            return;
        case 13:
            type13Points = new short[count][2];
            return;
        case 14:
            // All type 14 arrays get the same length, so one index selects every field of one
            // object.
            type14Entities = new Entity[count];
            type14BaseX = new short[count];
            type14BaseY = new short[count];
            type14FirstBytes = new byte[count];
            type14SecondBytes = new byte[count];
            type14SharedFlags = new boolean[count];
            type14Points = new short[count][2];
            type14Values = new short[count];
            type14FirstFlags = new boolean[count];
            type14SecondFlags = new boolean[count];
            type14ThirdFlags = new boolean[count];
            type14FirstStates = new byte[count];
            type14SecondStates = new byte[count];
            type14ThirdStates = new byte[count];
            // Every type 14 object starts in state 0 in each of its three state arrays.
            for (int index = 0; index < count; index++)
            {
                type14FirstStates[index] = 0;
                type14SecondStates[index] = 0;
                type14ThirdStates[index] = 0;
            }
            return;
        case 15:
            // Type 15 gets the widest set of per-object fields, including two extra Entity arrays
            // and a second pair of base coordinates, all of length count.
            type15Entities = new Entity[count];
            type15BaseX = new short[count];
            type15BaseY = new short[count];
            type15FirstBytes = new byte[count];
            type15SecondBytes = new byte[count];
            type15ThirdBytes = new byte[count];
            type15FourthBytes = new byte[count];
            // Static, so these are shared with every other instance.
            type15SharedFlags = new boolean[count];
            type15Points = new short[count][2];
            type15Values = new short[count];
            type15FirstFlags = new boolean[count];
            type15SecondSharedFlags = new boolean[count];
            type15ThirdSharedFlags = new boolean[count];
            type15SecondFlags = new boolean[count];
            type15ThirdFlags = new boolean[count];
            type15FirstStates = new byte[count];
            type15SecondStates = new byte[count];
            type15ThirdStates = new byte[count];
            type15SecondEntities = new Entity[count];
            type15ThirdEntities = new Entity[count];
            type15SecondBaseX = new short[count];
            type15SecondBaseY = new short[count];
            type15FourthFlags = new boolean[count];
            type15FifthFlags = new boolean[count];
            type15SixthFlags = new boolean[count];
            type15SeventhFlags = new boolean[count];
            type15EighthFlags = new boolean[count];
            type15NinthFlags = new boolean[count];
            for (int index = 0; index < count; index++)
            {
                type15FirstStates[index] = 0;
                type15SecondStates[index] = 0;
                type15ThirdStates[index] = 0;
            }
            return;
        case 16:
            // Type 16 has two state arrays, not three, so the loop below sets only those two.
            type16Entities = new Entity[count];
            type16BaseX = new short[count];
            type16BaseY = new short[count];
            type16SharedFlags = new boolean[count];
            type16Points = new short[count][2];
            type16Values = new short[count];
            type16FirstBytes = new byte[count];
            type16SecondBytes = new byte[count];
            type16FirstFlags = new boolean[count];
            type16SecondFlags = new boolean[count];
            type16ThirdFlags = new boolean[count];
            type16FirstStates = new byte[count];
            type16SecondStates = new byte[count];
            for (int index = 0; index < count; index++)
            {
                type16FirstStates[index] = 0;
                type16SecondStates[index] = 0;
            }
            return;
        case 17:
            type17Entities = new Entity[count];
            type17BaseX = new short[count];
            type17BaseY = new short[count];
            type17FirstBytes = new byte[count];
            type17SecondBytes = new byte[count];
            type17SharedFlags = new boolean[count];
            type17Points = new short[count][2];
            type17Values = new short[count];
            type17FirstFlags = new boolean[count];
            type17SecondFlags = new boolean[count];
            type17ThirdFlags = new boolean[count];
            type17FirstStates = new byte[count];
            type17SecondStates = new byte[count];
            type17ThirdStates = new byte[count];
            for (int index = 0; index < count; index++)
            {
                type17FirstStates[index] = 0;
                type17SecondStates[index] = 0;
                type17ThirdStates[index] = 0;
            }
            return;
        case 20:
            type20Points = new short[count][2];
            return;
        case 22:
            // Type 22 gets no value array, since addObject reads no extra bits for it.
            type22Entities = new Entity[count];
            type22Points = new short[count][2];
            type22BaseX = new short[count];
            type22BaseY = new short[count];
            type22FirstFlags = new boolean[count];
            type22SecondFlags = new boolean[count];
            type22ThirdFlags = new boolean[count];
            type22FirstStates = new byte[count];
            type22SecondStates = new byte[count];
            type22FourthFlags = new boolean[count];
            type22ThirdStates = new byte[count];
            for (int index = 0; index < count; index++)
            {
                type22FirstStates[index] = 0;
                type22SecondStates[index] = 0;
                type22ThirdStates[index] = 0;
            }
            return;
        case 27:
            type27Points = new short[count][2];
            return;
        // This case ends with break, not return, so control leaves the switch and also runs the
        // type 61 allocation at the end. allocate(28, 5) therefore gives type28X, type28Y, type61X
        // and type61Y all length 5.
        case 28:
            type28X = new int[count];
            type28Y = new int[count];
            // Also allocates the type 61 arrays below.
            break;
        case 29:
            type29X = new int[count];
            type29Y = new int[count];
            return;
        case 30:
            type30X = new int[count];
            type30Y = new int[count];
            return;
        case 31:
            type31X = new int[count];
            type31Y = new int[count];
            return;
        case 32:
            type32X = new int[count];
            type32Y = new int[count];
            return;
        case 33:
            type33Points = new short[count][2];
            return;
        case 34:
            type34Points = new short[count][2];
            return;
        case 35:
            type35Points = new short[count][2];
            return;
        case 36:
            type36Points = new short[count][2];
            type36BaseX = new short[count];
            type36BaseY = new short[count];
            return;
        case 37:
            // Three shorts per entry: x, y and a third slot.
            type37Entries = new short[count][3];
            return;
        case 38:
            type38Points = new short[count][2];
            return;
        case 39:
            type39Points = new short[count][2];
            return;
        case 40:
            type40Points = new short[count][2];
            return;
        case 41:
            type41Points = new short[count][2];
            return;
        case 45:
            type45Points = new short[count][2];
            return;
        case 46:
            type46Points = new short[count][2];
            type46Flags = new boolean[count];
            return;
        case 47:
            type47Points = new short[count][2];
            return;
        case 48:
            type48Points = new short[count][2];
            return;
        case 52:
            type52Points = new short[count][2];
            return;
        // Shares the tail with type 28. Allocating 61 after 28 replaces the type 61 arrays that 28
        // created, using the new count.
        case 61:
            break;
        // Type 62 has nothing to store, and addObject ignores it as well.
        case 62:
            return;
        case 65:
            type65Points = new short[count][2];
            type65BaseX = new short[count];
            type65BaseY = new short[count];
            return;
        case 69:
            type69Points = new short[count][2];
            return;
        case 71:
            type71Points = new short[count][2];
            type71BaseX = new short[count];
            type71BaseY = new short[count];
            return;
        case 72:
            type72Points = new short[count][2];
            type72BaseX = new short[count];
            type72BaseY = new short[count];
            return;
        case 74:
            type74Points = new short[count][2];
            type74BaseX = new short[count];
            type74BaseY = new short[count];
            return;
        case 75:
            type75Points = new short[count][2];
            type75BaseX = new short[count];
            type75BaseY = new short[count];
            return;
        case 82:
            type82Points = new short[count][2];
            type82BaseX = new short[count];
            type82BaseY = new short[count];
            return;
        case 83:
            type83Points = new short[count][2];
            type83BaseX = new short[count];
            type83BaseY = new short[count];
            type83Flags = new boolean[count];
            return;
        case 87:
            // Type 87 gets an Entity array beside its points and base coordinates.
            type87Entities = new Entity[count];
            type87Points = new short[count][2];
            type87BaseX = new short[count];
            type87BaseY = new short[count];
            return;
        // Any other type allocates nothing and leaves the existing arrays as they are.
        default:
            return;
        }
        // Reached from types 28 and 61.
        type61X = new int[count];
        type61Y = new int[count];
    }

    // Records an object of the given type at (x, y), or places its sprite in the scene right away.
    public void addObject(int type, int x, int y)
    {
        // Recording cases write at the type's counter and then advance it, so allocate must
        // already have run for that type with room left. A null array throws NullPointerException,
        // and a full one throws ArrayIndexOutOfBoundsException. Sprite cases need no allocate, but
        // they do need scene to be set. Types 62 and 88 and unknown types change nothing and read
        // no bits.
        switch (type)
        {
        case 0:
            // After allocate(0, 3), addObject(0, 10, 20) fills row 0 with {10, 20} and type0Count
            // becomes 1.
            type0Points[type0Count][0] = (short) x;
            type0Points[type0Count][1] = (short) y;
            type0Count++;
            return;
        case 1:
            type1Points[type1Count][0] = (short) x;
            type1Points[type1Count][1] = (short) y;
            type1Count++;
            return;
        case 2:
            type2Points[type2Count][0] = (short) x;
            type2Points[type2Count][1] = (short) y;
            type2Count++;
            return;
        case 3:
            type3Points[type3Count][0] = (short) x;
            type3Points[type3Count][1] = (short) y;
            type3Count++;
            return;
        case 4:
            type4Points[type4Count][0] = (short) x;
            type4Points[type4Count][1] = (short) y;
            type4Count++;
            return;
        case 5:
            type5Points[type5Count][0] = (short) x;
            type5Points[type5Count][1] = (short) y;
            type5Count++;
            return;
        case 6:
            type6Points[type6Count][0] = (short) x;
            type6Points[type6Count][1] = (short) y;
            type6Count++;
            return;
        case 7:
            type7X[type7Count] = (short) x;
            type7Y[type7Count] = (short) y;
            type7Count++;
            return;
        case 8:
            type8Points[type8Count][0] = (short) x;
            type8Points[type8Count][1] = (short) y;
            type8Count++;
            return;
        case 9:
            type9Points[type9Count][0] = (short) x;
            type9Points[type9Count][1] = (short) y;
            type9Count++;
            return;
        case 10:
            type10Points[type10Count][0] = (short) x;
            type10Points[type10Count][1] = (short) y;
            type10Count++;
            return;
        case 11:
            type11Points[type11Count][0] = (short) x;
            type11Points[type11Count][1] = (short) y;
            type11Count++;
            return;
        case 12:
            type12Points[type12Count][0] = (short) x;
            type12Points[type12Count][1] = (short) y;
            type12Count++;
            return;
        case 13:
            type13Points[type13Count][0] = (short) x;
            type13Points[type13Count][1] = (short) y;
            type13Count++;
            return;
        case 14:
            type14Points[type14Count][0] = (short) x;
            type14Points[type14Count][1] = (short) y;
            type14Count++;
            // The 16 bits are narrowed to short, so 0xFFFF is stored as -1. type14ValueCount and
            // type14Count start together and both grow by one here, so value i pairs with point i.
            type14Values[type14ValueCount] = (short) readBits(16);
            type14ValueCount++;
            return;
        case 15:
            type15Points[type15Count][0] = (short) x;
            type15Points[type15Count][1] = (short) y;
            type15Count++;
            // Every type 15 add takes 16 bits from readBits, so the calls must follow the order of
            // the data being read.
            type15Values[type15ValueCount] = (short) readBits(16);
            type15ValueCount++;
            return;
        case 16:
            type16Points[type16Count][0] = (short) x;
            type16Points[type16Count][1] = (short) y;
            type16Count++;
            // Same 16-bit read and pairing as for type 14, kept in type16Values.
            type16Values[type16ValueCount] = (short) readBits(16);
            type16ValueCount++;
            return;
        case 17:
            type17Points[type17Count][0] = (short) x;
            type17Points[type17Count][1] = (short) y;
            type17Count++;
            type17Values[type17ValueCount] = (short) readBits(16);
            type17ValueCount++;
            return;
        case 20:
            type20Points[type20Count][0] = (short) x;
            type20Points[type20Count][1] = (short) y;
            type20Count++;
            return;
        case 21:
            // The sprite set is loaded once, on the first type 21 object, and stays cached. Every
            // object then places element 0 at (x, y) with 0 as the last argument, the same pattern
            // as the other sprite cases.
            if (type21Sprites == null)
            {
                type21Sprites = Resources.loadSprites(3074);
            }
            scene.place(type21Sprites[0], x, y, 0);
            return;
        case 22:
            type22Points[type22Count][0] = (short) x;
            type22Points[type22Count][1] = (short) y;
            type22Count++;
            return;
        case 23:
            if (type23Sprites == null)
            {
                type23Sprites = Resources.loadSprites(3075);
            }
            scene.place(type23Sprites[0], x, y, 0);
            return;
        case 27:
            type27Points[type27Count][0] = (short) x;
            type27Points[type27Count][1] = (short) y;
            type27Count++;
            return;
        case 28:
            // Unlike the short rows, x and y are kept here as full ints.
            type28X[type28Count] = x;
            type28Y[type28Count] = y;
            type28Count++;
            return;
        case 29:
            type29X[type29Count] = x;
            type29Y[type29Count] = y;
            type29Count++;
            return;
        case 30:
            type30X[type30Count] = x;
            type30Y[type30Count] = y;
            type30Count++;
            return;
        case 31:
            type31X[type31Count] = x;
            type31Y[type31Count] = y;
            type31Count++;
            return;
        case 32:
            type32X[type32Count] = x;
            type32Y[type32Count] = y;
            type32Count++;
            return;
        case 33:
            type33Points[type33Count][0] = (short) x;
            type33Points[type33Count][1] = (short) y;
            type33Count++;
            return;
        case 34:
            type34Points[type34Count][0] = (short) x;
            type34Points[type34Count][1] = (short) y;
            type34Count++;
            return;
        case 35:
            type35Points[type35Count][0] = (short) x;
            type35Points[type35Count][1] = (short) y;
            type35Count++;
            return;
        case 36:
            type36Points[type36Count][0] = (short) x;
            type36Points[type36Count][1] = (short) y;
            type36Count++;
            return;
        case 37:
            {
                // The 3-bit value is read and discarded.
                readBits(3);
                type37Entries[type37Count][0] = (short) x;
                type37Entries[type37Count][1] = (short) y;
                // The third slot starts at 0 whatever the three bits held.
                type37Entries[type37Count][2] = 0;
                type37Count++;
                return;
            }
        case 38:
            type38Points[type38Count][0] = (short) x;
            type38Points[type38Count][1] = (short) y;
            type38Count++;
            return;
        case 39:
            type39Points[type39Count][0] = (short) x;
            type39Points[type39Count][1] = (short) y;
            type39Count++;
            return;
        case 40:
            type40Points[type40Count][0] = (short) x;
            type40Points[type40Count][1] = (short) y;
            type40Count++;
            return;
        case 41:
            type41Points[type41Count][0] = (short) x;
            type41Points[type41Count][1] = (short) y;
            type41Count++;
            return;
        case 42:
            if (type42Sprites == null)
            {
                // Loaded only on the first type 42 object; later objects reuse the cached set.
                type42Sprites = Resources.loadSprites(5144);
            }
            scene.place(type42Sprites[0], x, y, 0);
            return;
        case 43:
            if (type43Sprites == null)
            {
                type43Sprites = Resources.loadSprites(5145);
            }
            scene.place(type43Sprites[0], x, y, 0);
            return;
        case 44:
            if (type44Sprites == null)
            {
                type44Sprites = Resources.loadSprites(5142);
            }
            scene.place(type44Sprites[0], x, y, 0);
            return;
        case 45:
            type45Points[type45Count][0] = (short) x;
            type45Points[type45Count][1] = (short) y;
            type45Count++;
            return;
        case 46:
            type46Points[type46Count][0] = (short) x;
            type46Points[type46Count][1] = (short) y;
            // Clears the flag so the slot starts false even if the array held an earlier value.
            type46Flags[type46Count] = false;
            type46Count++;
            return;
        case 47:
            type47Points[type47Count][0] = (short) x;
            type47Points[type47Count][1] = (short) y;
            type47Count++;
            return;
        case 48:
            type48Points[type48Count][0] = (short) x;
            type48Points[type48Count][1] = (short) y;
            type48Count++;
            return;
        case 50:
            if (type50Sprites == null)
            {
                type50Sprites = Resources.loadSprites(3078);
            }
            scene.place(type50Sprites[0], x, y, 0);
            return;
        case 51:
            if (type51Sprites == null)
            {
                type51Sprites = Resources.loadSprites(3079);
            }
            scene.place(type51Sprites[0], x, y, 0);
            return;
        case 52:
            type52Points[type52Count][0] = (short) x;
            type52Points[type52Count][1] = (short) y;
            type52Count++;
            break;
        case 53:
            if (type53Sprites == null)
            {
                type53Sprites = Resources.loadSprites(3080);
            }
            scene.place(type53Sprites[0], x, y, 0);
            return;
        case 54:
            if (type54Sprites == null)
            {
                type54Sprites = Resources.loadSprites(3081);
            }
            scene.place(type54Sprites[0], x, y, 0);
            return;
        case 55:
            if (type55Sprites == null)
            {
                type55Sprites = Resources.loadSprites(3082);
            }
            scene.place(type55Sprites[0], x, y, 0);
            return;
        case 56:
            if (type56Sprites == null)
            {
                type56Sprites = Resources.loadSprites(3083);
            }
            scene.place(type56Sprites[0], x, y, 0);
            return;
        case 57:
            if (type57Sprites == null)
            {
                type57Sprites = Resources.loadSprites(3084);
            }
            scene.place(type57Sprites[0], x, y, 0);
            return;
        case 58:
            if (type58Sprites == null)
            {
                type58Sprites = Resources.loadSprites(3085);
            }
            scene.place(type58Sprites[0], x, y, 0);
            return;
        case 59:
            if (type59Sprites == null)
            {
                type59Sprites = Resources.loadSprites(3086);
            }
            scene.place(type59Sprites[0], x, y, 0);
            return;
        case 61:
            // Type 61 has its own counter, separate from type 28, even though allocate(28, n)
            // sizes both.
            type61X[type61Count] = x;
            type61Y[type61Count] = y;
            type61Count++;
            return;
        // Type 62 is accepted with no effect.
        case 62:
            return;
        case 63:
            if (type63Sprites == null)
            {
                type63Sprites = Resources.loadSprites(2049);
            }
            scene.place(type63Sprites[0], x, y, 0);
            return;
        case 65:
            type65Points[type65Count][0] = (short) x;
            type65Points[type65Count][1] = (short) y;
            type65Count++;
            return;
        case 66:
            if (type66Sprites == null)
            {
                type66Sprites = Resources.loadSprites(2053);
            }
            scene.place(type66Sprites[0], x, y, 0);
            return;
        case 67:
            if (type67Sprites == null)
            {
                type67Sprites = Resources.loadSprites(2054);
            }
            scene.place(type67Sprites[0], x, y, 0);
            return;
        case 68:
            if (type68Sprites == null)
            {
                type68Sprites = Resources.loadSprites(2055);
            }
            scene.place(type68Sprites[0], x, y, 0);
            return;
        case 69:
            type69Points[type69Count][0] = (short) x;
            type69Points[type69Count][1] = (short) y;
            type69Count++;
            return;
        case 70:
            if (type70Sprites == null)
            {
                type70Sprites = Resources.loadSprites(2056);
            }
            scene.place(type70Sprites[0], x, y, 0);
            return;
        case 71:
            type71Points[type71Count][0] = (short) x;
            type71Points[type71Count][1] = (short) y;
            type71Count++;
            return;
        case 72:
            type72Points[type72Count][0] = (short) x;
            type72Points[type72Count][1] = (short) y;
            type72Count++;
            return;
        case 73:
            if (type73Sprites == null)
            {
                type73Sprites = Resources.loadSprites(3072);
            }
            scene.place(type73Sprites[0], x, y, 0);
            return;
        case 74:
            type74Points[type74Count][0] = (short) x;
            type74Points[type74Count][1] = (short) y;
            type74Count++;
            return;
        case 75:
            type75Points[type75Count][0] = (short) x;
            type75Points[type75Count][1] = (short) y;
            type75Count++;
            return;
        case 76:
            if (type76Sprites == null)
            {
                type76Sprites = Resources.loadSprites(2067);
            }
            scene.place(type76Sprites[0], x, y, 0);
            return;
        case 77:
            if (type77Sprites == null)
            {
                type77Sprites = Resources.loadSprites(2068);
            }
            scene.place(type77Sprites[0], x, y, 0);
            return;
        case 78:
            if (type78Sprites == null)
            {
                type78Sprites = Resources.loadSprites(2070);
            }
            scene.place(type78Sprites[0], x, y, 0);
            return;
        case 79:
            if (type79Sprites == null)
            {
                type79Sprites = Resources.loadSprites(2071);
            }
            scene.place(type79Sprites[0], x, y, 0);
            return;
        case 80:
            if (type80Sprites == null)
            {
                type80Sprites = Resources.loadSprites(2072);
            }
            scene.place(type80Sprites[0], x, y, 0);
            return;
        case 81:
            if (type81Sprites == null)
            {
                type81Sprites = Resources.loadSprites(2073);
            }
            scene.place(type81Sprites[0], x, y, 0);
            return;
        case 82:
            type82Points[type82Count][0] = (short) x;
            type82Points[type82Count][1] = (short) y;
            type82Count++;
            return;
        case 83:
            type83Points[type83Count][0] = (short) x;
            type83Points[type83Count][1] = (short) y;
            type83Count++;
            return;
        case 85:
            if (type85Sprites == null)
            {
                type85Sprites = Resources.loadSprites(6149);
            }
            scene.place(type85Sprites[0], x, y, 0);
            return;
        case 86:
            if (type86Sprites == null)
            {
                type86Sprites = Resources.loadSprites(6150);
            }
            scene.place(type86Sprites[0], x, y, 0);
            return;
        case 87:
            type87Points[type87Count][0] = (short) x;
            type87Points[type87Count][1] = (short) y;
            type87Count++;
            return;
        // Type 88 is accepted with no effect, the same as unknown types below.
        case 88:
            return;
        // Unknown types add nothing, throw nothing and read no bits.
        default:
            break;
        }
    }
}

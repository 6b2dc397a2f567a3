/*
 * Holds only static int data: groups of index fields, int arrays sharing their name prefixes, hex
 * resource ids, and three values copied from the app's R.id class. Each index field holds the
 * number in its own name and lines up with a position in the array of the same prefix; no index
 * exceeds its array's last position. For example, primaryAttrIndex13 = 13 picks 16843551 from
 * primaryAttrIds. Nothing here runs logic, and every member is public static and not final, so any
 * code can reassign it.
 */
package unnamed;

/**
 * Being abstract only blocks direct construction; every member is static, so callers read the
 * fields through the class name.
 */
public abstract class ResourceIds
{
	/**
	 * This field has no initializer, so Java gives it 0, the first array position; the first field
	 * of each group except the quaternary one works the same way. The primary indices cover
	 * positions 0 to 123 of the 124-entry primaryAttrIds, with no field for 9–12, 27, 34, 36–53,
	 * 103, 110 or 115.
	 */
	public static int primaryAttrIndex0;
	public static int primaryAttrIndex1 = 1;
	public static int primaryAttrIndex2 = 2;
	public static int primaryAttrIndex3 = 3;
	public static int primaryAttrIndex4 = 4;
	public static int primaryAttrIndex5 = 5;
	public static int primaryAttrIndex6 = 6;
	public static int primaryAttrIndex7 = 7;
	public static int primaryAttrIndex8 = 8;
	/**
	 * Worked example: position 13 of primaryAttrIds is 16843551, and so is position 13 of
	 * tertiaryAttrIds. In shortAttrIds, though, that value sits at position 1 (shortAttrIndex1),
	 * so an index only has meaning against its own array.
	 */
	public static int primaryAttrIndex13 = 13;
	public static int primaryAttrIndex14 = 14;
	public static int primaryAttrIndex15 = 15;
	public static int primaryAttrIndex16 = 16;
	public static int primaryAttrIndex17 = 17;
	public static int primaryAttrIndex18 = 18;
	public static int primaryAttrIndex19 = 19;
	public static int primaryAttrIndex20 = 20;
	public static int primaryAttrIndex21 = 21;
	public static int primaryAttrIndex22 = 22;
	public static int primaryAttrIndex23 = 23;
	public static int primaryAttrIndex24 = 24;
	public static int primaryAttrIndex25 = 25;
	public static int primaryAttrIndex26 = 26;
	public static int primaryAttrIndex28 = 28;
	public static int primaryAttrIndex29 = 29;
	public static int primaryAttrIndex30 = 30;
	public static int primaryAttrIndex31 = 31;
	public static int primaryAttrIndex32 = 32;
	public static int primaryAttrIndex33 = 33;
	public static int primaryAttrIndex35 = 35;
	/**
	 * The jump from 35 to 54 leaves positions 36 to 53 of primaryAttrIds without a named field.
	 */
	public static int primaryAttrIndex54 = 54;
	public static int primaryAttrIndex55 = 55;
	public static int primaryAttrIndex56 = 56;
	public static int primaryAttrIndex57 = 57;
	public static int primaryAttrIndex58 = 58;
	public static int primaryAttrIndex59 = 59;
	public static int primaryAttrIndex60 = 60;
	public static int primaryAttrIndex61 = 61;
	public static int primaryAttrIndex62 = 62;
	public static int primaryAttrIndex63 = 63;
	public static int primaryAttrIndex64 = 64;
	public static int primaryAttrIndex65 = 65;
	public static int primaryAttrIndex66 = 66;
	public static int primaryAttrIndex67 = 67;
	public static int primaryAttrIndex68 = 68;
	public static int primaryAttrIndex69 = 69;
	public static int primaryAttrIndex70 = 70;
	public static int primaryAttrIndex71 = 71;
	public static int primaryAttrIndex72 = 72;
	public static int primaryAttrIndex73 = 73;
	public static int primaryAttrIndex74 = 74;
	public static int primaryAttrIndex75 = 75;
	public static int primaryAttrIndex76 = 76;
	public static int primaryAttrIndex77 = 77;
	public static int primaryAttrIndex78 = 78;
	public static int primaryAttrIndex79 = 79;
	public static int primaryAttrIndex80 = 80;
	public static int primaryAttrIndex81 = 81;
	public static int primaryAttrIndex82 = 82;
	public static int primaryAttrIndex83 = 83;
	public static int primaryAttrIndex84 = 84;
	public static int primaryAttrIndex85 = 85;
	public static int primaryAttrIndex86 = 86;
	public static int primaryAttrIndex87 = 87;
	public static int primaryAttrIndex88 = 88;
	public static int primaryAttrIndex89 = 89;
	public static int primaryAttrIndex90 = 90;
	public static int primaryAttrIndex91 = 91;
	public static int primaryAttrIndex92 = 92;
	public static int primaryAttrIndex93 = 93;
	public static int primaryAttrIndex94 = 94;
	public static int primaryAttrIndex95 = 95;
	public static int primaryAttrIndex96 = 96;
	public static int primaryAttrIndex97 = 97;
	public static int primaryAttrIndex98 = 98;
	public static int primaryAttrIndex99 = 99;
	public static int primaryAttrIndex100 = 100;
	public static int primaryAttrIndex101 = 101;
	public static int primaryAttrIndex102 = 102;
	public static int primaryAttrIndex104 = 104;
	public static int primaryAttrIndex105 = 105;
	public static int primaryAttrIndex106 = 106;
	public static int primaryAttrIndex107 = 107;
	public static int primaryAttrIndex108 = 108;
	public static int primaryAttrIndex109 = 109;
	public static int primaryAttrIndex111 = 111;
	public static int primaryAttrIndex112 = 112;
	public static int primaryAttrIndex113 = 113;
	public static int primaryAttrIndex114 = 114;
	public static int primaryAttrIndex116 = 116;
	public static int primaryAttrIndex117 = 117;
	public static int primaryAttrIndex118 = 118;
	public static int primaryAttrIndex119 = 119;
	public static int primaryAttrIndex120 = 120;
	public static int primaryAttrIndex121 = 121;
	public static int primaryAttrIndex122 = 122;
	/**
	 * The numbers are literals, not computed. Inserting or removing an entry in primaryAttrIds
	 * moves every later value to a new position, and these fields would then silently select
	 * different values unless they are renumbered too.
	 */
	public static int primaryAttrIndex123 = 123;
	/**
	 * The secondary indices cover positions 0 to 114 of the 115-entry secondaryAttrIds, with no
	 * field for 7–13, 20–21, 23–24 or 28.
	 */
	public static int secondaryAttrIndex0;
	public static int secondaryAttrIndex1 = 1;
	public static int secondaryAttrIndex2 = 2;
	public static int secondaryAttrIndex3 = 3;
	public static int secondaryAttrIndex4 = 4;
	public static int secondaryAttrIndex5 = 5;
	public static int secondaryAttrIndex6 = 6;
	public static int secondaryAttrIndex14 = 14;
	public static int secondaryAttrIndex15 = 15;
	public static int secondaryAttrIndex16 = 16;
	public static int secondaryAttrIndex17 = 17;
	public static int secondaryAttrIndex18 = 18;
	public static int secondaryAttrIndex19 = 19;
	public static int secondaryAttrIndex22 = 22;
	public static int secondaryAttrIndex25 = 25;
	public static int secondaryAttrIndex26 = 26;
	public static int secondaryAttrIndex27 = 27;
	public static int secondaryAttrIndex29 = 29;
	public static int secondaryAttrIndex30 = 30;
	public static int secondaryAttrIndex31 = 31;
	public static int secondaryAttrIndex32 = 32;
	public static int secondaryAttrIndex33 = 33;
	public static int secondaryAttrIndex34 = 34;
	public static int secondaryAttrIndex35 = 35;
	public static int secondaryAttrIndex36 = 36;
	public static int secondaryAttrIndex37 = 37;
	public static int secondaryAttrIndex38 = 38;
	public static int secondaryAttrIndex39 = 39;
	public static int secondaryAttrIndex40 = 40;
	public static int secondaryAttrIndex41 = 41;
	public static int secondaryAttrIndex42 = 42;
	public static int secondaryAttrIndex43 = 43;
	public static int secondaryAttrIndex44 = 44;
	public static int secondaryAttrIndex45 = 45;
	public static int secondaryAttrIndex46 = 46;
	public static int secondaryAttrIndex47 = 47;
	public static int secondaryAttrIndex48 = 48;
	public static int secondaryAttrIndex49 = 49;
	public static int secondaryAttrIndex50 = 50;
	public static int secondaryAttrIndex51 = 51;
	public static int secondaryAttrIndex52 = 52;
	public static int secondaryAttrIndex53 = 53;
	public static int secondaryAttrIndex54 = 54;
	public static int secondaryAttrIndex55 = 55;
	public static int secondaryAttrIndex56 = 56;
	public static int secondaryAttrIndex57 = 57;
	public static int secondaryAttrIndex58 = 58;
	public static int secondaryAttrIndex59 = 59;
	public static int secondaryAttrIndex60 = 60;
	public static int secondaryAttrIndex61 = 61;
	public static int secondaryAttrIndex62 = 62;
	public static int secondaryAttrIndex63 = 63;
	public static int secondaryAttrIndex64 = 64;
	public static int secondaryAttrIndex65 = 65;
	public static int secondaryAttrIndex66 = 66;
	public static int secondaryAttrIndex67 = 67;
	public static int secondaryAttrIndex68 = 68;
	public static int secondaryAttrIndex69 = 69;
	public static int secondaryAttrIndex70 = 70;
	public static int secondaryAttrIndex71 = 71;
	public static int secondaryAttrIndex72 = 72;
	public static int secondaryAttrIndex73 = 73;
	public static int secondaryAttrIndex74 = 74;
	public static int secondaryAttrIndex75 = 75;
	public static int secondaryAttrIndex76 = 76;
	public static int secondaryAttrIndex77 = 77;
	public static int secondaryAttrIndex78 = 78;
	public static int secondaryAttrIndex79 = 79;
	public static int secondaryAttrIndex80 = 80;
	public static int secondaryAttrIndex81 = 81;
	public static int secondaryAttrIndex82 = 82;
	public static int secondaryAttrIndex83 = 83;
	public static int secondaryAttrIndex84 = 84;
	public static int secondaryAttrIndex85 = 85;
	public static int secondaryAttrIndex86 = 86;
	public static int secondaryAttrIndex87 = 87;
	public static int secondaryAttrIndex88 = 88;
	public static int secondaryAttrIndex89 = 89;
	public static int secondaryAttrIndex90 = 90;
	public static int secondaryAttrIndex91 = 91;
	public static int secondaryAttrIndex92 = 92;
	public static int secondaryAttrIndex93 = 93;
	public static int secondaryAttrIndex94 = 94;
	public static int secondaryAttrIndex95 = 95;
	public static int secondaryAttrIndex96 = 96;
	public static int secondaryAttrIndex97 = 97;
	public static int secondaryAttrIndex98 = 98;
	public static int secondaryAttrIndex99 = 99;
	public static int secondaryAttrIndex100 = 100;
	public static int secondaryAttrIndex101 = 101;
	public static int secondaryAttrIndex102 = 102;
	public static int secondaryAttrIndex103 = 103;
	public static int secondaryAttrIndex104 = 104;
	public static int secondaryAttrIndex105 = 105;
	public static int secondaryAttrIndex106 = 106;
	public static int secondaryAttrIndex107 = 107;
	public static int secondaryAttrIndex108 = 108;
	public static int secondaryAttrIndex109 = 109;
	public static int secondaryAttrIndex110 = 110;
	public static int secondaryAttrIndex111 = 111;
	public static int secondaryAttrIndex112 = 112;
	public static int secondaryAttrIndex113 = 113;
	public static int secondaryAttrIndex114 = 114;
	/**
	 * The tertiary indices cover positions 0 to 107 of the 108-entry tertiaryAttrIds, with no
	 * field for 9–12, 27, 35–53, 61–63, 84, 86, 93 or 99.
	 */
	public static int tertiaryAttrIndex0;
	public static int tertiaryAttrIndex1 = 1;
	public static int tertiaryAttrIndex2 = 2;
	public static int tertiaryAttrIndex3 = 3;
	public static int tertiaryAttrIndex4 = 4;
	public static int tertiaryAttrIndex5 = 5;
	public static int tertiaryAttrIndex6 = 6;
	public static int tertiaryAttrIndex7 = 7;
	public static int tertiaryAttrIndex8 = 8;
	public static int tertiaryAttrIndex13 = 13;
	public static int tertiaryAttrIndex14 = 14;
	public static int tertiaryAttrIndex15 = 15;
	public static int tertiaryAttrIndex16 = 16;
	public static int tertiaryAttrIndex17 = 17;
	public static int tertiaryAttrIndex18 = 18;
	public static int tertiaryAttrIndex19 = 19;
	public static int tertiaryAttrIndex20 = 20;
	public static int tertiaryAttrIndex21 = 21;
	public static int tertiaryAttrIndex22 = 22;
	public static int tertiaryAttrIndex23 = 23;
	public static int tertiaryAttrIndex24 = 24;
	public static int tertiaryAttrIndex25 = 25;
	public static int tertiaryAttrIndex26 = 26;
	public static int tertiaryAttrIndex28 = 28;
	public static int tertiaryAttrIndex29 = 29;
	public static int tertiaryAttrIndex30 = 30;
	public static int tertiaryAttrIndex31 = 31;
	public static int tertiaryAttrIndex32 = 32;
	public static int tertiaryAttrIndex33 = 33;
	public static int tertiaryAttrIndex34 = 34;
	public static int tertiaryAttrIndex54 = 54;
	public static int tertiaryAttrIndex55 = 55;
	public static int tertiaryAttrIndex56 = 56;
	public static int tertiaryAttrIndex57 = 57;
	public static int tertiaryAttrIndex58 = 58;
	public static int tertiaryAttrIndex59 = 59;
	public static int tertiaryAttrIndex60 = 60;
	public static int tertiaryAttrIndex64 = 64;
	public static int tertiaryAttrIndex65 = 65;
	public static int tertiaryAttrIndex66 = 66;
	public static int tertiaryAttrIndex67 = 67;
	public static int tertiaryAttrIndex68 = 68;
	public static int tertiaryAttrIndex69 = 69;
	public static int tertiaryAttrIndex70 = 70;
	public static int tertiaryAttrIndex71 = 71;
	public static int tertiaryAttrIndex72 = 72;
	public static int tertiaryAttrIndex73 = 73;
	public static int tertiaryAttrIndex74 = 74;
	public static int tertiaryAttrIndex75 = 75;
	public static int tertiaryAttrIndex76 = 76;
	public static int tertiaryAttrIndex77 = 77;
	public static int tertiaryAttrIndex78 = 78;
	public static int tertiaryAttrIndex79 = 79;
	public static int tertiaryAttrIndex80 = 80;
	public static int tertiaryAttrIndex81 = 81;
	public static int tertiaryAttrIndex82 = 82;
	public static int tertiaryAttrIndex83 = 83;
	public static int tertiaryAttrIndex85 = 85;
	public static int tertiaryAttrIndex87 = 87;
	public static int tertiaryAttrIndex88 = 88;
	public static int tertiaryAttrIndex89 = 89;
	public static int tertiaryAttrIndex90 = 90;
	public static int tertiaryAttrIndex91 = 91;
	public static int tertiaryAttrIndex92 = 92;
	public static int tertiaryAttrIndex94 = 94;
	public static int tertiaryAttrIndex95 = 95;
	public static int tertiaryAttrIndex96 = 96;
	public static int tertiaryAttrIndex97 = 97;
	public static int tertiaryAttrIndex98 = 98;
	public static int tertiaryAttrIndex100 = 100;
	public static int tertiaryAttrIndex101 = 101;
	public static int tertiaryAttrIndex102 = 102;
	public static int tertiaryAttrIndex103 = 103;
	public static int tertiaryAttrIndex104 = 104;
	public static int tertiaryAttrIndex105 = 105;
	public static int tertiaryAttrIndex106 = 106;
	public static int tertiaryAttrIndex107 = 107;
	/**
	 * This group has no field for position 0, and it runs only from 15 to 28, skipping 25 and 26.
	 * Worked example: position 15 of quaternaryAttrIds is 16843551, the value primaryAttrIndex13
	 * selects, because this array has two extra entries, 16843189 and 16843190, ahead of it.
	 */
	public static int quaternaryAttrIndex15 = 15;
	public static int quaternaryAttrIndex16 = 16;
	public static int quaternaryAttrIndex17 = 17;
	public static int quaternaryAttrIndex18 = 18;
	public static int quaternaryAttrIndex19 = 19;
	public static int quaternaryAttrIndex20 = 20;
	public static int quaternaryAttrIndex21 = 21;
	public static int quaternaryAttrIndex22 = 22;
	public static int quaternaryAttrIndex23 = 23;
	public static int quaternaryAttrIndex24 = 24;
	public static int quaternaryAttrIndex27 = 27;
	public static int quaternaryAttrIndex28 = 28;
	/**
	 * The section indices 0 to 10 cover all 11 entries of sectionAttrIds with no gaps.
	 */
	public static int sectionAttrIndex0;
	public static int sectionAttrIndex1 = 1;
	public static int sectionAttrIndex2 = 2;
	public static int sectionAttrIndex3 = 3;
	public static int sectionAttrIndex4 = 4;
	public static int sectionAttrIndex5 = 5;
	public static int sectionAttrIndex6 = 6;
	public static int sectionAttrIndex7 = 7;
	public static int sectionAttrIndex8 = 8;
	public static int sectionAttrIndex9 = 9;
	public static int sectionAttrIndex10 = 10;
	/**
	 * The group indices run 0 to 71, skipping 14, 20–21, 35–37, 57–59, 63 and 70. groupAttrIds
	 * holds 76 entries, so positions 72 to 75 have no named field.
	 */
	public static int groupAttrIndex0;
	public static int groupAttrIndex1 = 1;
	public static int groupAttrIndex2 = 2;
	public static int groupAttrIndex3 = 3;
	public static int groupAttrIndex4 = 4;
	public static int groupAttrIndex5 = 5;
	public static int groupAttrIndex6 = 6;
	public static int groupAttrIndex7 = 7;
	public static int groupAttrIndex8 = 8;
	public static int groupAttrIndex9 = 9;
	public static int groupAttrIndex10 = 10;
	public static int groupAttrIndex11 = 11;
	public static int groupAttrIndex12 = 12;
	public static int groupAttrIndex13 = 13;
	public static int groupAttrIndex15 = 15;
	public static int groupAttrIndex16 = 16;
	public static int groupAttrIndex17 = 17;
	public static int groupAttrIndex18 = 18;
	public static int groupAttrIndex19 = 19;
	public static int groupAttrIndex22 = 22;
	public static int groupAttrIndex23 = 23;
	public static int groupAttrIndex24 = 24;
	public static int groupAttrIndex25 = 25;
	public static int groupAttrIndex26 = 26;
	public static int groupAttrIndex27 = 27;
	public static int groupAttrIndex28 = 28;
	public static int groupAttrIndex29 = 29;
	public static int groupAttrIndex30 = 30;
	public static int groupAttrIndex31 = 31;
	public static int groupAttrIndex32 = 32;
	public static int groupAttrIndex33 = 33;
	public static int groupAttrIndex34 = 34;
	public static int groupAttrIndex38 = 38;
	public static int groupAttrIndex39 = 39;
	public static int groupAttrIndex40 = 40;
	public static int groupAttrIndex41 = 41;
	public static int groupAttrIndex42 = 42;
	public static int groupAttrIndex43 = 43;
	public static int groupAttrIndex44 = 44;
	public static int groupAttrIndex45 = 45;
	public static int groupAttrIndex46 = 46;
	public static int groupAttrIndex47 = 47;
	public static int groupAttrIndex48 = 48;
	public static int groupAttrIndex49 = 49;
	public static int groupAttrIndex50 = 50;
	public static int groupAttrIndex51 = 51;
	public static int groupAttrIndex52 = 52;
	public static int groupAttrIndex53 = 53;
	public static int groupAttrIndex54 = 54;
	public static int groupAttrIndex55 = 55;
	public static int groupAttrIndex56 = 56;
	public static int groupAttrIndex60 = 60;
	public static int groupAttrIndex61 = 61;
	public static int groupAttrIndex62 = 62;
	public static int groupAttrIndex64 = 64;
	public static int groupAttrIndex65 = 65;
	public static int groupAttrIndex66 = 66;
	public static int groupAttrIndex67 = 67;
	public static int groupAttrIndex68 = 68;
	public static int groupAttrIndex69 = 69;
	public static int groupAttrIndex71 = 71;
	/**
	 * The trailing indices 0 to 9 cover all 10 entries of trailingAttrIds.
	 */
	public static int trailingAttrIndex0;
	public static int trailingAttrIndex1 = 1;
	public static int trailingAttrIndex2 = 2;
	public static int trailingAttrIndex3 = 3;
	public static int trailingAttrIndex4 = 4;
	public static int trailingAttrIndex5 = 5;
	public static int trailingAttrIndex6 = 6;
	public static int trailingAttrIndex7 = 7;
	public static int trailingAttrIndex8 = 8;
	public static int trailingAttrIndex9 = 9;
	/**
	 * The two pair indices cover both entries of pairAttrIds.
	 */
	public static int pairAttrIndex0;
	public static int pairAttrIndex1 = 1;
	/**
	 * shortAttrIds has five entries, but there is no field for position 2, which holds 2130969371.
	 */
	public static int shortAttrIndex0;
	public static int shortAttrIndex1 = 1;
	public static int shortAttrIndex3 = 3;
	public static int shortAttrIndex4 = 4;
	/**
	 * The two small indices cover both entries of smallAttrIds.
	 */
	public static int smallAttrIndex0;
	public static int smallAttrIndex1 = 1;
	/**
	 * The range indices 0 to 11 cover all 12 entries of rangeAttrIds.
	 */
	public static int rangeAttrIndex0;
	public static int rangeAttrIndex1 = 1;
	public static int rangeAttrIndex2 = 2;
	public static int rangeAttrIndex3 = 3;
	public static int rangeAttrIndex4 = 4;
	public static int rangeAttrIndex5 = 5;
	public static int rangeAttrIndex6 = 6;
	public static int rangeAttrIndex7 = 7;
	public static int rangeAttrIndex8 = 8;
	public static int rangeAttrIndex9 = 9;
	public static int rangeAttrIndex10 = 10;
	public static int rangeAttrIndex11 = 11;
	/**
	 * The extra indices 0 to 4 cover all 5 entries of extraAttrIds.
	 */
	public static int extraAttrIndex0;
	public static int extraAttrIndex1 = 1;
	public static int extraAttrIndex2 = 2;
	public static int extraAttrIndex3 = 3;
	public static int extraAttrIndex4 = 4;
	/**
	 * Each array lists its values in ascending order, and many values appear in several arrays at
	 * different positions. Java arrays are mutable objects, so writing an element through this
	 * field changes it for every reader of the class.
	 */
	public static int[] primaryAttrIds = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968632, 2130968684, 2130968685, 2130968686, 2130968762, 2130968907, 2130968908, 2130969016, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969187, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969395, 2130969400, 2130969822, 2130969829, 2130969877, 2130969885, 2130969902, 2130969920, 2130969921, 2130969922, 2130970292, 2130970294, 2130970296, 2130970315 };
	/**
	 * secondaryAttrIds differs from primaryAttrIds from its second entry on, so secondary indices
	 * must never be used against the primary array.
	 */
	public static int[] secondaryAttrIds = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968684, 2130968685, 2130968686, 2130968762, 2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968904, 2130968907, 2130968908, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969187, 2130969329, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969395, 2130969396, 2130969400 };
	/**
	 * This array matches primaryAttrIds for its first 34 entries and then leaves out 2130968908.
	 * From there the positions drift apart: 2130969016 is at position 35 in primaryAttrIds but at
	 * position 34 here.
	 */
	public static int[] tertiaryAttrIds = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968632, 2130968684, 2130968685, 2130968686, 2130968762, 2130968907, 2130969016, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969187, 2130969337, 2130969338, 2130969339, 2130969343, 2130969347, 2130969348, 2130969349, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969366, 2130969371, 2130969372, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969395, 2130969400, 2130969822, 2130969829, 2130969830, 2130969877, 2130969885, 2130969902, 2130969920, 2130969921, 2130969922, 2130970292, 2130970294, 2130970296, 2130970315 };
	/**
	 * quaternaryAttrIds repeats most primary values but also holds extra ones, such as 16843189,
	 * 16843190, 2130968903 and 2130968995, so its positions shift away from primaryAttrIds early
	 * on.
	 */
	public static int[] quaternaryAttrIds = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968632, 2130968684, 2130968685, 2130968686, 2130968762, 2130968903, 2130968907, 2130968908, 2130968995, 2130969016, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969187, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969379, 2130969380, 2130969381, 2130969382, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969395, 2130969400, 2130969822, 2130969829, 2130969877, 2130969885, 2130969902, 2130969922, 2130970294, 2130970296 };
	public static int[] sectionAttrIds = {2130968642, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968977, 2130968978, 2130968979, 2130969769 };
	/**
	 * groupAttrIds ends with four values, from 2130969650 to 2130969775, that none of the index
	 * fields reach.
	 */
	public static int[] groupAttrIds = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968684, 2130968685, 2130968686, 2130968762, 2130968907, 2130968908, 2130969187, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969395, 2130969400, 2130969650, 2130969655, 2130969771, 2130969775 };
	public static int[] trailingAttrIds = {2130968629, 2130968632, 2130969016, 2130969821, 2130969829, 2130969877, 2130969920, 2130969921, 2130969922, 2130970294 };
	public static int[] pairAttrIds = {2130969850, 2130969853 };
	public static int[] shortAttrIds = {16842972, 16843551, 2130969371, 2130969822, 2130970315 };
	public static int[] smallAttrIds = {16842960, 2130968909 };
	public static int[] rangeAttrIds = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970292 };
	/**
	 * extraAttrIds starts with 2130968909, which is also the second entry of smallAttrIds.
	 */
	public static int[] extraAttrIds = {2130968909, 2130969937, 2130969938, 2130969939, 2130969940 };


    /**
     * resId00 through resId24 are 25 hex literals in ascending order. The number in each name
     * gives only its place in the sequence, so neighbouring names need not hold neighbouring
     * values; resId02 and resId03, for example, are far apart.
     */
    public static int resId00 = 0x7f140091;

    public static int resId01 = 0x7f140092;

    public static int resId02 = 0x7f140093;

    public static int resId03 = 0x7f1400c7;

    public static int resId04 = 0x7f1400c8;

    public static int resId05 = 0x7f1400c9;

    public static int resId06 = 0x7f1400ce;

    public static int resId07 = 0x7f140112;

    public static int resId08 = 0x7f140114;

    public static int resId09 = 0x7f14013e;

    public static int resId10 = 0x7f140154;

    public static int resId11 = 0x7f1401d5;

    public static int resId12 = 0x7f1401d6;

    public static int resId13 = 0x7f1401d7;

    public static int resId14 = 0x7f1401f6;

    public static int resId15 = 0x7f1401f7;

    public static int resId16 = 0x7f1401f8;

    public static int resId17 = 0x7f140201;

    public static int resId18 = 0x7f140202;

    public static int resId19 = 0x7f140203;

    public static int resId20 = 0x7f140204;

    public static int resId21 = 0x7f140205;

    public static int resId22 = 0x7f140206;

    public static int resId23 = 0x7f14026b;

    public static int resId24 = 0x7f14030b;

	/**
	 * loginNavGraph and loginGraph read the same R.id field and so always start out equal. All
	 * three values are copied when ResourceIds is initialized, which also loads that R class.
	 */
	public static int loginNavGraph = com.welvefen.safesky.R.id.login_nav_graph;
	public static int loginGraph = com.welvefen.safesky.R.id.login_nav_graph;
	/**
	 * navigateDestination reads a different R.id field from the two fields above it.
	 */
	public static int navigateDestination = com.welvefen.safesky.R.id.action_smsLogin_to_pwdLogin;
}

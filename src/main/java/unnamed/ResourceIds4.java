/*
 * Holds lookup tables of int values, one array per attrsNN name, plus int fields whose values are
 * positions inside those arrays. The naming pairs each array with its attrsNNIndexK fields, so
 * attrs43[attrs43Index7] reads element 7 of attrs43, which is 2130968711. Nothing in the code ties
 * a position field to its array except the shared number in the name and the literal it holds. No
 * methods run; all the work is static field initialization, which Java performs once when the
 * class is first initialized. Fields first, then arrays, are initialized in the order they are
 * written. Every array lists its values in strictly ascending order, so no array holds a value
 * twice.
 */
package unnamed;

/**
 * Declared abstract but with no abstract methods and no written constructor, so it cannot be
 * created with new and every member is reached statically through the class name.
 */
public abstract class ResourceIds4 {

	// Attribute index constants: attrsNNIndexK is the position K inside the attrsNN array below.
	public static  int attrs02Index21=21;
	/**
	 * Has no initializer, so it takes Java's default int value of 0 and names position 0 exactly
	 * as "= 0" would. Every attrsNNIndex0 field in this list relies on that default. Every other
	 * field sets its value explicitly.
	 */
	public static  int attrs06Index0;
	public static  int attrs09Index1=1;
	public static  int attrs18Index2=2;
	public static  int attrs32Index2=2;
	public static  int attrs36Index3=3;
	/**
	 * attrs38 has 41 elements, so 40 is its last valid position and attrs38[40] is 2130970288.
	 * Inserting a value anywhere before the end of attrs38 shifts this element to 41, and this
	 * field would then read the value that moved into position 40.
	 */
	public static  int attrs38Index40=40;
	public static  int attrs43Index7=7;
	/**
	 * attrs43[59] is 2130969900. The attrs43 fields are scattered through the list rather than
	 * grouped. Their order does not matter: each field holds its own literal or default and none
	 * reads another.
	 */
	public static  int attrs43Index59=59;
	public static  int attrs02Index22=22;
	public static  int attrs09Index2=2;
	public static  int attrs18Index3=3;
	public static  int attrs23Index0;
	public static  int attrs32Index3=3;
	public static  int attrs36Index4=4;
	public static  int attrs43Index8=8;
	public static  int attrs43Index60=60;
	public static  int attrs02Index23=23;
	public static  int attrs07Index0;
	public static  int attrs09Index3=3;
	public static  int attrs18Index4=4;
	public static  int attrs23Index1=1;
	public static  int attrs32Index4=4;
	public static  int attrs36Index5=5;
	public static  int attrs39Index0;
	public static  int attrs43Index9=9;
	public static  int attrs43Index61=61;
	public static  int attrs02Index24=24;
	public static  int attrs07Index1=1;
	public static  int attrs09Index4=4;
	public static  int attrs18Index5=5;
	public static  int attrs23Index2=2;
	public static  int attrs32Index5=5;
	public static  int attrs36Index6=6;
	public static  int attrs39Index1=1;
	public static  int attrs43Index10=10;
	public static  int attrs43Index62=62;
	public static  int attrs02Index25=25;
	/**
	 * attrs07 has 42 elements, but this list has no attrs07Index2 and no attrs07Index38. Those two
	 * positions, which hold 16842904 and 2130969984, can only be read with a literal subscript.
	 * Positions 39 through 41 keep their numbering all the same, because each field's value is its
	 * own literal, not a count of the fields before it.
	 */
	public static  int attrs07Index3=3;
	public static  int attrs18Index6=6;
	public static  int attrs23Index3=3;
	public static  int attrs32Index6=6;
	/**
	 * attrs36 has 11 elements, and its named positions are 0 to 6, 9 and 10. Positions 7 and 8,
	 * which hold 2130969973 and 2130969984, have no field.
	 */
	public static  int attrs36Index9=9;
	public static  int attrs39Index2=2;
	public static  int attrs43Index11=11;
	/**
	 * No attrs43Index63 or attrs43Index64 exists, so the numbering jumps from 62 to 65. The two
	 * unnamed positions hold 2130969973 and 2130969984, the same pair left unnamed in attrs36.
	 */
	public static  int attrs43Index65=65;
	public static  int attrs02Index26=26;
	public static  int attrs07Index4=4;
	public static  int attrs10Index0;
	public static  int attrs23Index4=4;
	public static  int attrs32Index7=7;
	public static  int attrs36Index10=10;
	public static  int attrs39Index3=3;
	public static  int attrs43Index12=12;
	public static  int attrs43Index66=66;
	public static  int attrs02Index27=27;
	public static  int attrs07Index5=5;
	public static  int attrs10Index1=1;
	public static  int attrs19Index0;
	/**
	 * attrs23 has 11 elements, and this list names positions 0 to 4 and 6 to 10. Position 5, which
	 * holds 2130968739, has no field.
	 */
	public static  int attrs23Index6=6;
	public static  int attrs32Index8=8;
	public static  int attrs39Index4=4;
	public static  int attrs43Index13=13;
	public static  int attrs43Index67=67;
	public static  int attrs07Index6=6;
	public static  int attrs19Index1=1;
	public static  int attrs23Index7=7;
	public static  int attrs32Index9=9;
	public static  int attrs37Index2=2;
	public static  int attrs39Index5=5;
	public static  int attrs43Index14=14;
	public static  int attrs43Index68=68;
	/**
	 * attrs03 has 16 elements, and its fields start at 1 and run to 15. No attrs03Index0 exists,
	 * so attrs03[0], which is 16843065, has no named position.
	 */
	public static  int attrs03Index1=1;
	public static  int attrs07Index7=7;
	public static  int attrs11Index0;
	public static  int attrs19Index2=2;
	public static  int attrs23Index8=8;
	public static  int attrs32Index10=10;
	public static  int attrs37Index3=3;
	public static  int attrs39Index6=6;
	public static  int attrs43Index15=15;
	public static  int attrs43Index69=69;
	public static  int attrs03Index2=2;
	public static  int attrs07Index8=8;
	public static  int attrs11Index1=1;
	public static  int attrs19Index3=3;
	public static  int attrs23Index9=9;
	public static  int attrs32Index11=11;
	public static  int attrs37Index4=4;
	public static  int attrs39Index7=7;
	public static  int attrs43Index16=16;
	public static  int attrs43Index70=70;
	public static  int attrs03Index3=3;
	public static  int attrs07Index9=9;
	public static  int attrs19Index4=4;
	public static  int attrs23Index10=10;
	public static  int attrs37Index5=5;
	public static  int attrs39Index8=8;
	public static  int attrs43Index17=17;
	public static  int attrs43Index71=71;
	public static  int attrs03Index4=4;
	public static  int attrs07Index10=10;
	public static  int attrs12Index0;
	public static  int attrs19Index5=5;
	public static  int attrs33Index0;
	public static  int attrs37Index6=6;
	public static  int attrs39Index9=9;
	public static  int attrs43Index18=18;
	public static  int attrs43Index72=72;
	public static  int attrs03Index5=5;
	public static  int attrs07Index11=11;
	public static  int attrs12Index1=1;
	public static  int attrs19Index6=6;
	public static  int attrs24Index0;
	public static  int attrs33Index1=1;
	public static  int attrs43Index19=19;
	public static  int attrs43Index73=73;
	public static  int attrs03Index6=6;
	public static  int attrs07Index12=12;
	public static  int attrs12Index2=2;
	public static  int attrs19Index7=7;
	public static  int attrs24Index1=1;
	public static  int attrs33Index2=2;
	/**
	 * attrs38 has no Index1 field, so its named positions are 0 and then 2 through 40. attrs38[0]
	 * is 16842766.
	 */
	public static  int attrs38Index0;
	public static  int attrs40Index0;
	public static  int attrs43Index20=20;
	public static  int attrs43Index74=74;
	public static  int attrs03Index7=7;
	public static  int attrs07Index13=13;
	public static  int attrs12Index3=3;
	public static  int attrs19Index8=8;
	public static  int attrs24Index2=2;
	public static  int attrs33Index3=3;
	public static  int attrs38Index2=2;
	public static  int attrs43Index21=21;
	public static  int attrs03Index8=8;
	public static  int attrs07Index14=14;
	public static  int attrs12Index4=4;
	public static  int attrs19Index9=9;
	public static  int attrs24Index3=3;
	public static  int attrs33Index4=4;
	public static  int attrs38Index3=3;
	/**
	 * attrs41 has 27 elements, and the fields attrs41Index0 through attrs41Index26 cover each of
	 * them without a gap.
	 */
	public static  int attrs41Index0;
	public static  int attrs43Index22=22;
	public static  int attrs44Index0;
	public static  int attrs03Index9=9;
	public static  int attrs07Index15=15;
	public static  int attrs12Index5=5;
	public static  int attrs19Index10=10;
	public static  int attrs33Index5=5;
	public static  int attrs38Index4=4;
	public static  int attrs41Index1=1;
	public static  int attrs43Index23=23;
	public static  int attrs44Index1=1;
	public static  int attrs03Index10=10;
	public static  int attrs07Index16=16;
	public static  int attrs12Index6=6;
	public static  int attrs19Index11=11;
	public static  int attrs25Index0;
	public static  int attrs33Index6=6;
	public static  int attrs38Index5=5;
	public static  int attrs41Index2=2;
	public static  int attrs43Index24=24;
	public static  int attrs44Index2=2;
	public static  int attrs03Index11=11;
	public static  int attrs07Index17=17;
	public static  int attrs12Index7=7;
	public static  int attrs19Index12=12;
	public static  int attrs25Index1=1;
	public static  int attrs33Index7=7;
	public static  int attrs38Index6=6;
	public static  int attrs41Index3=3;
	public static  int attrs43Index25=25;
	public static  int attrs03Index12=12;
	public static  int attrs07Index18=18;
	public static  int attrs12Index8=8;
	public static  int attrs19Index13=13;
	public static  int attrs33Index8=8;
	public static  int attrs38Index7=7;
	public static  int attrs41Index4=4;
	public static  int attrs43Index26=26;
	public static  int attrs45Index0;
	public static  int attrs03Index13=13;
	public static  int attrs07Index19=19;
	public static  int attrs12Index9=9;
	public static  int attrs19Index14=14;
	public static  int attrs26Index0;
	public static  int attrs33Index9=9;
	public static  int attrs38Index8=8;
	public static  int attrs41Index5=5;
	public static  int attrs43Index27=27;
	public static  int attrs45Index1=1;
	public static  int attrs03Index14=14;
	public static  int attrs07Index20=20;
	public static  int attrs12Index10=10;
	public static  int attrs19Index15=15;
	public static  int attrs26Index1=1;
	public static  int attrs33Index10=10;
	public static  int attrs38Index9=9;
	public static  int attrs41Index6=6;
	public static  int attrs43Index28=28;
	public static  int attrs45Index2=2;
	public static  int attrs03Index15=15;
	public static  int attrs07Index21=21;
	public static  int attrs12Index11=11;
	public static  int attrs19Index16=16;
	public static  int attrs33Index11=11;
	public static  int attrs38Index10=10;
	public static  int attrs41Index7=7;
	public static  int attrs43Index29=29;
	public static  int attrs45Index3=3;
	public static  int attrs07Index22=22;
	public static  int attrs12Index12=12;
	public static  int attrs19Index17=17;
	public static  int attrs27Index0;
	public static  int attrs33Index12=12;
	public static  int attrs38Index11=11;
	public static  int attrs41Index8=8;
	public static  int attrs43Index30=30;
	public static  int attrs45Index4=4;
	public static  int attrs04Index0;
	public static  int attrs07Index23=23;
	/**
	 * attrs12 has 17 elements, and the fields jump from attrs12Index12 to attrs12Index15.
	 * Positions 13 and 14, which hold 2130969973 and 2130969984, have no name.
	 */
	public static  int attrs12Index15=15;
	public static  int attrs19Index18=18;
	public static  int attrs27Index1=1;
	public static  int attrs33Index13=13;
	public static  int attrs38Index12=12;
	public static  int attrs41Index9=9;
	public static  int attrs43Index31=31;
	public static  int attrs45Index5=5;
	/**
	 * attrs04 has 5 elements, but only positions 0 and 2 have fields. attrs04[2] is 2130969259.
	 * Positions 1, 3 and 4 can only be reached with a literal subscript.
	 */
	public static  int attrs04Index2=2;
	public static  int attrs07Index24=24;
	public static  int attrs12Index16=16;
	public static  int attrs19Index19=19;
	public static  int attrs33Index14=14;
	public static  int attrs38Index13=13;
	public static  int attrs41Index10=10;
	public static  int attrs43Index32=32;
	public static  int attrs45Index6=6;
	public static  int attrs07Index25=25;
	/**
	 * attrs19 has 24 elements. Its fields cover 0 to 19 and then 21 to 23, so position 20, which
	 * holds 2130969973, is the one left out.
	 */
	public static  int attrs19Index21=21;
	public static  int attrs28Index0;
	public static  int attrs33Index15=15;
	public static  int attrs38Index14=14;
	public static  int attrs41Index11=11;
	public static  int attrs43Index33=33;
	public static  int attrs45Index7=7;
	/**
	 * attrs01 has exactly three elements, and attrs01Index0, attrs01Index1 and attrs01Index2 name
	 * all of them.
	 */
	public static  int attrs01Index0;
	public static  int attrs05Index0;
	public static  int attrs07Index26=26;
	public static  int attrs13Index0;
	public static  int attrs19Index22=22;
	public static  int attrs28Index1=1;
	public static  int attrs33Index16=16;
	public static  int attrs38Index15=15;
	public static  int attrs41Index12=12;
	public static  int attrs43Index34=34;
	public static  int attrs45Index8=8;
	public static  int attrs01Index1=1;
	public static  int attrs05Index1=1;
	public static  int attrs07Index27=27;
	public static  int attrs19Index23=23;
	public static  int attrs28Index2=2;
	public static  int attrs33Index17=17;
	public static  int attrs38Index16=16;
	public static  int attrs41Index13=13;
	public static  int attrs43Index35=35;
	public static  int attrs01Index2=2;
	public static  int attrs05Index2=2;
	public static  int attrs07Index28=28;
	public static  int attrs14Index0;
	public static  int attrs28Index3=3;
	public static  int attrs33Index18=18;
	public static  int attrs38Index17=17;
	public static  int attrs41Index14=14;
	public static  int attrs43Index36=36;
	public static  int attrs05Index3=3;
	public static  int attrs07Index29=29;
	public static  int attrs14Index1=1;
	public static  int attrs20Index0;
	public static  int attrs28Index4=4;
	public static  int attrs33Index19=19;
	public static  int attrs38Index18=18;
	public static  int attrs41Index15=15;
	public static  int attrs43Index37=37;
	public static  int attrs02Index0;
	public static  int attrs05Index4=4;
	public static  int attrs07Index30=30;
	public static  int attrs20Index1=1;
	public static  int attrs28Index5=5;
	public static  int attrs33Index20=20;
	public static  int attrs38Index19=19;
	public static  int attrs41Index16=16;
	public static  int attrs43Index38=38;
	public static  int attrs02Index1=1;
	public static  int attrs05Index5=5;
	public static  int attrs07Index31=31;
	public static  int attrs15Index0;
	public static  int attrs20Index2=2;
	public static  int attrs28Index6=6;
	public static  int attrs33Index21=21;
	public static  int attrs38Index20=20;
	public static  int attrs41Index17=17;
	public static  int attrs43Index39=39;
	public static  int attrs02Index2=2;
	public static  int attrs05Index6=6;
	public static  int attrs07Index32=32;
	public static  int attrs15Index1=1;
	public static  int attrs20Index3=3;
	public static  int attrs33Index22=22;
	public static  int attrs38Index21=21;
	public static  int attrs41Index18=18;
	public static  int attrs43Index40=40;
	public static  int attrs02Index3=3;
	public static  int attrs05Index7=7;
	public static  int attrs07Index33=33;
	public static  int attrs15Index2=2;
	public static  int attrs20Index4=4;
	public static  int attrs29Index0;
	public static  int attrs33Index23=23;
	public static  int attrs38Index22=22;
	public static  int attrs41Index19=19;
	public static  int attrs43Index41=41;
	public static  int attrs02Index4=4;
	public static  int attrs05Index8=8;
	public static  int attrs07Index34=34;
	public static  int attrs15Index3=3;
	public static  int attrs20Index5=5;
	public static  int attrs29Index1=1;
	public static  int attrs38Index23=23;
	public static  int attrs41Index20=20;
	public static  int attrs43Index42=42;
	public static  int attrs02Index5=5;
	public static  int attrs05Index9=9;
	public static  int attrs07Index35=35;
	public static  int attrs15Index4=4;
	public static  int attrs29Index2=2;
	public static  int attrs34Index0;
	public static  int attrs38Index24=24;
	public static  int attrs41Index21=21;
	public static  int attrs43Index43=43;
	public static  int attrs02Index6=6;
	public static  int attrs05Index10=10;
	public static  int attrs07Index36=36;
	/**
	 * attrs21 has 8 elements but only four named positions: 0, 2, 4 and 7. attrs21[7] is its last
	 * element, 2130970015.
	 */
	public static  int attrs21Index0;
	public static  int attrs29Index3=3;
	public static  int attrs38Index25=25;
	public static  int attrs41Index22=22;
	public static  int attrs43Index44=44;
	public static  int attrs02Index7=7;
	public static  int attrs05Index11=11;
	public static  int attrs07Index37=37;
	public static  int attrs16Index0;
	public static  int attrs21Index2=2;
	public static  int attrs29Index4=4;
	public static  int attrs35Index0;
	public static  int attrs38Index26=26;
	public static  int attrs41Index23=23;
	public static  int attrs43Index45=45;
	public static  int attrs02Index8=8;
	public static  int attrs05Index12=12;
	public static  int attrs07Index39=39;
	public static  int attrs16Index1=1;
	public static  int attrs21Index4=4;
	public static  int attrs35Index1=1;
	public static  int attrs38Index27=27;
	public static  int attrs41Index24=24;
	public static  int attrs43Index46=46;
	public static  int attrs02Index9=9;
	public static  int attrs05Index13=13;
	public static  int attrs07Index40=40;
	public static  int attrs16Index2=2;
	public static  int attrs21Index7=7;
	public static  int attrs30Index0;
	public static  int attrs35Index2=2;
	public static  int attrs38Index28=28;
	public static  int attrs41Index25=25;
	public static  int attrs43Index47=47;
	public static  int attrs02Index10=10;
	public static  int attrs05Index14=14;
	public static  int attrs07Index41=41;
	public static  int attrs16Index3=3;
	public static  int attrs30Index1=1;
	public static  int attrs35Index3=3;
	public static  int attrs38Index29=29;
	public static  int attrs41Index26=26;
	public static  int attrs43Index48=48;
	public static  int attrs02Index11=11;
	public static  int attrs05Index15=15;
	public static  int attrs16Index4=4;
	public static  int attrs22Index0;
	public static  int attrs30Index2=2;
	public static  int attrs35Index4=4;
	public static  int attrs38Index30=30;
	public static  int attrs43Index49=49;
	public static  int attrs02Index12=12;
	public static  int attrs05Index16=16;
	public static  int attrs08Index0;
	public static  int attrs22Index1=1;
	public static  int attrs35Index5=5;
	public static  int attrs38Index31=31;
	public static  int attrs42Index0;
	public static  int attrs43Index50=50;
	public static  int attrs02Index13=13;
	public static  int attrs05Index17=17;
	public static  int attrs08Index1=1;
	public static  int attrs17Index0;
	public static  int attrs22Index2=2;
	public static  int attrs31Index0;
	public static  int attrs35Index6=6;
	public static  int attrs38Index32=32;
	public static  int attrs43Index51=51;
	public static  int attrs02Index14=14;
	public static  int attrs05Index18=18;
	public static  int attrs08Index2=2;
	public static  int attrs17Index1=1;
	public static  int attrs22Index3=3;
	public static  int attrs31Index1=1;
	public static  int attrs35Index7=7;
	public static  int attrs38Index33=33;
	/**
	 * attrs43 has 75 elements, so positions 0 to 74 are valid. The fields named for it cover that
	 * range except 63 and 64.
	 */
	public static  int attrs43Index0;
	public static  int attrs43Index52=52;
	public static  int attrs02Index15=15;
	public static  int attrs05Index19=19;
	public static  int attrs08Index3=3;
	public static  int attrs17Index2=2;
	public static  int attrs22Index4=4;
	public static  int attrs31Index2=2;
	public static  int attrs35Index8=8;
	public static  int attrs38Index34=34;
	public static  int attrs43Index1=1;
	public static  int attrs43Index53=53;
	public static  int attrs02Index16=16;
	public static  int attrs05Index20=20;
	public static  int attrs08Index4=4;
	public static  int attrs17Index3=3;
	public static  int attrs22Index5=5;
	public static  int attrs31Index3=3;
	public static  int attrs35Index9=9;
	public static  int attrs38Index35=35;
	public static  int attrs43Index2=2;
	public static  int attrs43Index54=54;
	public static  int attrs02Index17=17;
	public static  int attrs05Index21=21;
	public static  int attrs08Index5=5;
	public static  int attrs17Index4=4;
	public static  int attrs22Index6=6;
	public static  int attrs31Index4=4;
	public static  int attrs38Index36=36;
	public static  int attrs43Index3=3;
	public static  int attrs43Index55=55;
	public static  int attrs02Index18=18;
	public static  int attrs05Index22=22;
	public static  int attrs08Index6=6;
	public static  int attrs22Index7=7;
	public static  int attrs36Index0;
	public static  int attrs38Index37=37;
	public static  int attrs43Index4=4;
	public static  int attrs43Index56=56;
	public static  int attrs02Index19=19;
	/**
	 * attrs05 has 25 elements, and this field points at the last one, 2130969996. attrs05Index22
	 * exists, but attrs05Index23 does not, so position 23 (2130969984) is unnamed.
	 */
	public static  int attrs05Index24=24;
	public static  int attrs18Index0;
	/**
	 * attrs22 has 13 elements, and its fields cover 0 to 7, then 11 and 12. Positions 8 to 10 have
	 * no field.
	 */
	public static  int attrs22Index11=11;
	public static  int attrs32Index0;
	public static  int attrs36Index1=1;
	public static  int attrs38Index38=38;
	public static  int attrs43Index5=5;
	public static  int attrs43Index57=57;
	public static  int attrs02Index20=20;
	public static  int attrs09Index0;
	public static  int attrs18Index1=1;
	public static  int attrs22Index12=12;
	public static  int attrs32Index1=1;
	public static  int attrs36Index2=2;
	public static  int attrs38Index39=39;
	public static  int attrs43Index6=6;
	public static  int attrs43Index58=58;

	/**
	 * The arrays are public, static and not final. Any code can change an element, and every
	 * reader then sees the change, because all of them share the one array object; reassigning the
	 * field swaps in a different array for later reads. Each position field above is only
	 * meaningful while its array keeps its current length and order.
	 */
	public static int[] attrs01 = { 2130969397, 2130969398, 2130969399 };
	/**
	 * Its 28 values match the 28 position fields attrs02Index0 to attrs02Index27. Adding or
	 * removing an element here shifts the later positions, and each affected field would need its
	 * literal changed to match.
	 */
	public static int[] attrs02 = { 2130968643, 2130968655, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130969212, 2130969213, 2130969324, 2130969649, 2130969653, 2130969846, 2130969848, 2130970308, 2130970309 };
	public static int[] attrs03 = { 16843065, 2130969197, 2130969237, 2130969240, 2130969245, 2130969772, 2130969997, 2130969999, 2130970269, 2130970272, 2130970289, 2130970356, 2130970362, 2130970364, 2130970365, 2130970366 };
	public static int[] attrs04 = { 16843072, 2130968902, 2130969259, 2130969973, 2130969984 };
	public static int[] attrs05 = { 16843039, 16843040, 16843840, 2130968663, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968696, 2130968697, 2130968698, 2130968699, 2130969184, 2130969587, 2130969588, 2130969589, 2130969860, 2130969862, 2130969863, 2130969867, 2130969973, 2130969984, 2130969996 };
	public static int[] attrs06 = { 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759 };
	/**
	 * Has 42 elements, from 16842804 at position 0 to 2130970203 at position 41, the value that
	 * attrs07Index41 selects.
	 */
	public static int[] attrs07 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968769, 2130968770, 2130968774, 2130968775, 2130968778, 2130968779, 2130968780, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968793, 2130968794, 2130968795, 2130968797, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130969058, 2130969198, 2130969216, 2130969221, 2130969944, 2130969973, 2130969984, 2130970002, 2130970188, 2130970203 };
	public static int[] attrs08 = { 2130968768, 2130968789, 2130968790, 2130968791, 2130969966, 2130970014, 2130970015 };
	public static int[] attrs09 = { 2130969236, 2130969239, 2130969241, 2130969243, 2130969244 };
	public static int[] attrs10 = { 2130969335, 2130969336 };
	public static int[] attrs11 = { 2130968687, 2130968688 };
	public static int[] attrs12 = { 16842766, 2130968663, 2130968664, 2130968703, 2130969037, 2130969058, 2130969113, 2130969114, 2130969198, 2130969214, 2130969651, 2130969916, 2130969944, 2130969973, 2130969984, 2130970002, 2130970304 };
	/**
	 * Holds a single element, read through attrs13Index0. It equals attrs11[0], 2130968687: arrays
	 * may share values, but each array is a separate object.
	 */
	public static int[] attrs13 = { 2130968687 };
	public static int[] attrs14 = { 2130969209, 2130969406 };
	public static int[] attrs15 = { 2130969235, 2130969242, 2130970285, 2130970287, 2130970288 };
	public static int[] attrs16 = { 2130968910, 2130968911, 2130968926, 2130969240, 2130969244 };
	public static int[] attrs17 = { 2130968656, 2130968657, 2130968658, 2130968659, 2130968663 };
	public static int[] attrs18 = { 16843296, 16843916, 2130969029, 2130970009, 2130970010, 2130970011, 2130970012 };
	public static int[] attrs19 = { 16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968663, 2130968664, 2130968953, 2130969037, 2130969215, 2130969217, 2130969219, 2130969220, 2130969222, 2130969223, 2130969856, 2130969944, 2130969973, 2130969984, 2130970068, 2130970069, 2130970255 };
	public static int[] attrs20 = { 16842766, 16843027, 2130968736, 2130969247, 2130969973, 2130969984 };
	public static int[] attrs21 = { 16842766, 16843027, 2130968767, 2130969247, 2130969966, 2130969973, 2130969984, 2130970015 };
	public static int[] attrs22 = { 16843237, 2130968744, 2130968769, 2130968771, 2130968772, 2130968773, 2130968774, 2130969944, 2130969973, 2130969984, 2130970057, 2130970068, 2130970069 };
	public static int[] attrs23 = { 16843015, 2130968728, 2130968730, 2130968732, 2130968733, 2130968739, 2130968760, 2130968776, 2130969060, 2130969067, 2130970306 };
	public static int[] attrs24 = { 2130969002, 2130969004, 2130969005, 2130969007, 2130969326 };
	public static int[] attrs25 = { 2130968739, 2130970306 };
	/**
	 * Holds only 2130969973 and 2130969984, a pair that also appears in many other arrays, for
	 * example at positions 63 and 64 of attrs43 and 7 and 8 of attrs36.
	 */
	public static int[] attrs26 = { 2130969973, 2130969984 };
	public static int[] attrs27 = { 2130968980, 2130970067 };
	public static int[] attrs28 = { 2130970213, 2130970214, 2130970215, 2130970216, 2130970274, 2130970275, 2130970276 };
	public static int[] attrs29 = { 16843958, 16844144, 16844159, 2130969177, 2130969405 };
	public static int[] attrs30 = { 16842804, 16844159, 2130969405 };
	public static int[] attrs31 = { 2130969425, 2130969427, 2130969838, 2130970078, 2130970240 };
	public static int[] attrs32 = { 16843093, 16843097, 16843173, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969080, 2130969094, 2130969586, 2130969973 };
	public static int[] attrs33 = { 2130968615, 2130968663, 2130969037, 2130969210, 2130969211, 2130969218, 2130969254, 2130969255, 2130969257, 2130969260, 2130969262, 2130969263, 2130969267, 2130969268, 2130969269, 2130969281, 2130969282, 2130969283, 2130969284, 2130969319, 2130969320, 2130969323, 2130969764, 2130969766 };
	/**
	 * Has a single element. attrs40 and attrs42 below are the same shape, and each of the three
	 * has only an Index0 field, which is 0 by default.
	 */
	public static int[] attrs34 = { 2130968695 };
	public static int[] attrs35 = { 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958 };
	public static int[] attrs36 = { 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130969973, 2130969984, 2130970068, 2130970069 };
	public static int[] attrs37 = { 16843039, 16843040, 16843840, 2130968663, 2130968689, 2130968947, 2130969973, 2130969984 };
	/**
	 * Has 41 elements, positions 0 to 40, with every position except 1 named by an attrs38IndexK
	 * field.
	 */
	public static int[] attrs38 = { 16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968761, 2130969188, 2130969189, 2130969318, 2130969321, 2130969774, 2130970210, 2130970211, 2130970212, 2130970217, 2130970218, 2130970219, 2130970223, 2130970224, 2130970225, 2130970226, 2130970227, 2130970231, 2130970232, 2130970233, 2130970234, 2130970269, 2130970270, 2130970271, 2130970273, 2130970277, 2130970278, 2130970279, 2130970280, 2130970281, 2130970282, 2130970283, 2130970284, 2130970286, 2130970288 };
	public static int[] attrs39 = { 16843039, 2130968613, 2130968634, 2130968660, 2130968663, 2130968664, 2130969037, 2130969647, 2130969973, 2130969984 };
	public static int[] attrs40 = { 2130970367 };
	/**
	 * Holds 27 ascending values. The run skips 2130970114 and 2130970117, so from position 22
	 * onward an element no longer equals the first value plus its position.
	 */
	public static int[] attrs41 = { 2130970092, 2130970093, 2130970094, 2130970095, 2130970096, 2130970097, 2130970098, 2130970099, 2130970100, 2130970101, 2130970102, 2130970103, 2130970104, 2130970105, 2130970106, 2130970107, 2130970108, 2130970109, 2130970110, 2130970111, 2130970112, 2130970113, 2130970115, 2130970116, 2130970118, 2130970119, 2130970120 };
	public static int[] attrs42 = { 2130970193 };
	/**
	 * With 75 elements, this is the longest array here. attrs43[attrs43Index74] reads its last
	 * value, 2130970085.
	 */
	public static int[] attrs43 = { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968967, 2130968968, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969068, 2130969069, 2130969078, 2130969193, 2130969194, 2130969195, 2130969196, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969872, 2130969873, 2130969874, 2130969875, 2130969876, 2130969898, 2130969899, 2130969900, 2130969912, 2130969913, 2130969914, 2130969973, 2130969984, 2130970046, 2130970047, 2130970048, 2130970049, 2130970050, 2130970051, 2130970052, 2130970083, 2130970084, 2130970085 };
	public static int[] attrs44 = { 16842804, 2130969056, 2130969057 };
	/**
	 * Has 9 elements, and attrs45Index0 through attrs45Index8 name every position.
	 * attrs45[attrs45Index8] is 2130970001.
	 */
	public static int[] attrs45 = { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968663, 2130970001 };

}

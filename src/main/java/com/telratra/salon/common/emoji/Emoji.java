/*
 * Builds a fixed, ordered table of emoji entries as one static array, filled once when the class
 * is first initialized. Each entry comes from one of two EmojiIcon factories. Blank lines split
 * the table into runs of faces, hands and people, objects and celebrations, then symbols and
 * nature. Readers index or iterate the array directly. Nothing here sorts, filters or copies it,
 * so the order written below is the order any consumer sees.
 */
package com.telratra.salon.common.emoji;

/**
 * The class has no instance state and no methods; it only holds DATA, so an instance offers
 * nothing. If a factory call fails while the array is built, the first use of the class throws
 * ExceptionInInitializerError, and later uses then fail with NoClassDefFoundError.
 */
public class Emoji {
	/**
	 * Characters inside the Basic Multilingual Plane, such as U+263A and U+2764, go through
	 * fromChar with a char literal. The U+1Fxxx pictographs need fromCodePoint, because a Java
	 * char holds values only up to U+FFFF, and a code point like 0x1F600 takes two chars in
	 * UTF-16. Entries follow listing order, not numeric order: 0x1F627 comes after 0x1F62D, so
	 * inserting an entry shifts every later index. The final modifier fixes only the array
	 * reference, and its slots can still be reassigned, so callers should treat the contents as
	 * shared read-only data.
	 */
	public final static EmojiIcon[] DATA = {
			EmojiIcon.fromChar('\u263A'), //☺
			EmojiIcon.fromCodePoint(0x1F47F), //👿
			EmojiIcon.fromCodePoint(0x1F608), //😈
			
			EmojiIcon.fromCodePoint(0x1F600), //😀
			EmojiIcon.fromCodePoint(0x1F62C), //😬
			EmojiIcon.fromCodePoint(0x1F602), //😂
			EmojiIcon.fromCodePoint(0x1F605), //😅
			EmojiIcon.fromCodePoint(0x1F606), //😆
			EmojiIcon.fromCodePoint(0x1F607), //😇
			EmojiIcon.fromCodePoint(0x1F60B), //😋
			
			EmojiIcon.fromCodePoint(0x1F60C), //😌
			EmojiIcon.fromCodePoint(0x1F60D), //😍
			EmojiIcon.fromCodePoint(0x1F60E), //😎
			EmojiIcon.fromCodePoint(0x1F610), //😐
			EmojiIcon.fromCodePoint(0x1F611), //😑
			EmojiIcon.fromCodePoint(0x1F612), //😒
			EmojiIcon.fromCodePoint(0x1F613), //😓
			EmojiIcon.fromCodePoint(0x1F615), //😕
			EmojiIcon.fromCodePoint(0x1F616), //😖
			EmojiIcon.fromCodePoint(0x1F618), //😘
			EmojiIcon.fromCodePoint(0x1F61C), //😜
			EmojiIcon.fromCodePoint(0x1F61D), //😝
			EmojiIcon.fromCodePoint(0x1F61E), //😞
			EmojiIcon.fromCodePoint(0x1F61F), //😟
			EmojiIcon.fromCodePoint(0x1F621), //😡
			EmojiIcon.fromCodePoint(0x1F622), // 😢
			EmojiIcon.fromCodePoint(0x1F624), //😤
			EmojiIcon.fromCodePoint(0x1F628), //😨
			EmojiIcon.fromCodePoint(0x1F629), //😩
			EmojiIcon.fromCodePoint(0x1F62A), //😪
			EmojiIcon.fromCodePoint(0x1F62B), //😫
			EmojiIcon.fromCodePoint(0x1F62D), //😭
			EmojiIcon.fromCodePoint(0x1F627), //😧
			EmojiIcon.fromCodePoint(0x1F630), //😰
			EmojiIcon.fromCodePoint(0x1F631), //😱
			EmojiIcon.fromCodePoint(0x1F633), //😳
			EmojiIcon.fromCodePoint(0x1F634), // 😴
			EmojiIcon.fromCodePoint(0x1F635), //😵
			EmojiIcon.fromCodePoint(0x1F636), //😶
			EmojiIcon.fromCodePoint(0x1F637), //😷
			
			EmojiIcon.fromChar('\u261D'), //☝
			EmojiIcon.fromChar('\u270A'), //✊
			EmojiIcon.fromChar('\u270B'), //✋
			EmojiIcon.fromChar('\u270C'), //✌
			EmojiIcon.fromCodePoint(0x1F442), //👂
			EmojiIcon.fromCodePoint(0x1F443), //👃
			EmojiIcon.fromCodePoint(0x1F446), //👆
			EmojiIcon.fromCodePoint(0x1F447), //👇
			EmojiIcon.fromCodePoint(0x1F448), //👈
			EmojiIcon.fromCodePoint(0x1F449), //👉
			EmojiIcon.fromCodePoint(0x1F44A), //👊
			EmojiIcon.fromCodePoint(0x1F44B), //👋
			EmojiIcon.fromCodePoint(0x1F44C), //👌
			EmojiIcon.fromCodePoint(0x1F44D), //👍
			EmojiIcon.fromCodePoint(0x1F44E), //👎
			EmojiIcon.fromCodePoint(0x1F44F), // 👏
			EmojiIcon.fromCodePoint(0x1F450), // 👐
			EmojiIcon.fromCodePoint(0x1F4AA), //💪
			EmojiIcon.fromCodePoint(0x1F64C), //🙌
			EmojiIcon.fromCodePoint(0x1F64F), //🙏
			EmojiIcon.fromCodePoint(0x1F466), //👦
			EmojiIcon.fromCodePoint(0x1F467), //👧
			EmojiIcon.fromCodePoint(0x1F468), //👨
			EmojiIcon.fromCodePoint(0x1F469), //👩
			EmojiIcon.fromCodePoint(0x1F46A), //👪
			EmojiIcon.fromCodePoint(0x1F46E), //👮
			EmojiIcon.fromCodePoint(0x1F46F), //👯
			EmojiIcon.fromCodePoint(0x1F470), //👰
			EmojiIcon.fromCodePoint(0x1F478), //👸
			EmojiIcon.fromCodePoint(0x1F481), //💁
			EmojiIcon.fromCodePoint(0x1F482), //💂
			EmojiIcon.fromCodePoint(0x1F486), //💆
			EmojiIcon.fromCodePoint(0x1F48F), //💏
			EmojiIcon.fromCodePoint(0x1F645), //🙅
			EmojiIcon.fromCodePoint(0x1F646), //🙆
			EmojiIcon.fromCodePoint(0x1F647), //🙇
			EmojiIcon.fromCodePoint(0x1F648), //🙈
			EmojiIcon.fromCodePoint(0x1F649), //🙉
			EmojiIcon.fromCodePoint(0x1F64A), //🙊
			EmojiIcon.fromCodePoint(0x1F64B), //🙋
			
			EmojiIcon.fromChar('\u2614'), // ☔
			EmojiIcon.fromChar('\u2615'), // ☕
			EmojiIcon.fromChar('\u26BD'), // ⚽
			EmojiIcon.fromChar('\u26C4'), // ⛄
			EmojiIcon.fromCodePoint(0x1F377), // 🍷
			EmojiIcon.fromCodePoint(0x1F37B), // 🍻
			EmojiIcon.fromCodePoint(0x1F37C), // 🍼
			EmojiIcon.fromCodePoint(0x1F380), // 🎀
			EmojiIcon.fromCodePoint(0x1F381), // 🎁
			EmojiIcon.fromCodePoint(0x1F382), // 🎂
			EmojiIcon.fromCodePoint(0x1F383), // 🎃
			EmojiIcon.fromCodePoint(0x1F389), // 🎉
			EmojiIcon.fromCodePoint(0x1F38A), // 🎊
			EmojiIcon.fromCodePoint(0x1F47B), //👻
			EmojiIcon.fromCodePoint(0x1F47C), //👼
			EmojiIcon.fromCodePoint(0x1F484), //💄
			EmojiIcon.fromCodePoint(0x1F48A), //💊
			EmojiIcon.fromCodePoint(0x1F4A1), // 💡
			EmojiIcon.fromCodePoint(0x1F4A3), // 💣
			EmojiIcon.fromCodePoint(0x1F4B0), // 💰
		
			EmojiIcon.fromChar('\u203C'), // ‼
			EmojiIcon.fromChar('\u2049'), // ⁉
			EmojiIcon.fromChar('\u2764'), // ❤
			EmojiIcon.fromCodePoint(0x1F30A), // 🌊
			EmojiIcon.fromCodePoint(0x1F319), // 🌙
			EmojiIcon.fromCodePoint(0x1F31A), // 🌚
			EmojiIcon.fromCodePoint(0x1F31B), // 🌛
			EmojiIcon.fromCodePoint(0x1F31E), // 🌞
			EmojiIcon.fromCodePoint(0x1F444), // 👄
			EmojiIcon.fromCodePoint(0x1F490), // 💐
			EmojiIcon.fromCodePoint(0x1F493), // 💓
			EmojiIcon.fromCodePoint(0x1F494), //💔
			EmojiIcon.fromCodePoint(0x1F4A4), // 💤
			EmojiIcon.fromCodePoint(0x1F4A5), // 💥
			EmojiIcon.fromCodePoint(0x1F4A6), // 💦
			EmojiIcon.fromCodePoint(0x1F4A7), // 💧
			EmojiIcon.fromCodePoint(0x1F4A8), // 💨
			EmojiIcon.fromCodePoint(0x1F4E2), // 📢
			EmojiIcon.fromCodePoint(0x1F51E), // 🔞
			EmojiIcon.fromCodePoint(0x1F525), // 🔥
	};

}

package unnamed

/**
 * Check of a European UAS operator registration number, "<3-letter country><12 characters><check
 * character>-<3 secret characters>": the check character is the Luhn mod 36 check character of the
 * 12 characters followed by the 3 secret ones (digits 0-9, then letters a-z).
 */
object CheckDigitCalculator {
    private const val ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyz"

    @JvmStatic
    fun isValid(code: String): Boolean {
        val parts = code.lowercase().split("-")
        if (parts.size != 2 || parts[0].length != 16 || parts[1].length != 3) return false
        val payload = parts[0].substring(3, 15) + parts[1]
        if (payload.any { ALPHABET.indexOf(it) < 0 }) return false
        return checkCharacter(payload) == parts[0][15]
    }

    @JvmStatic
    fun checkCharacter(payload: String): Char {
        val n = ALPHABET.length
        var factor = 2
        var sum = 0
        for (i in payload.indices.reversed()) {
            var addend = factor * ALPHABET.indexOf(payload[i])
            factor = if (factor == 2) 1 else 2
            addend = addend / n + addend % n
            sum += addend
        }
        return ALPHABET[(n - sum % n) % n]
    }
}

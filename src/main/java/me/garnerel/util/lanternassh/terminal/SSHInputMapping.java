/*
 * Lanterna key decoding profile that maps a lone carriage return to an Enter key stroke, shared
 * through the single INSTANCE.
 */
package me.garnerel.util.lanternassh.terminal;

import com.googlecode.lanterna.input.BasicCharacterPattern;
import com.googlecode.lanterna.input.CharacterPattern;
import com.googlecode.lanterna.input.KeyDecodingProfile;
import com.googlecode.lanterna.input.KeyStroke;
import com.googlecode.lanterna.input.KeyType;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

class SSHInputMapping implements KeyDecodingProfile {

    public static final SSHInputMapping INSTANCE = new SSHInputMapping();
    /**
     * Arrays.asList gives a fixed-size list, and getPatterns returns this same list on each call.
     */
    private final List<CharacterPattern> PATTERNS = Arrays.asList(
            // Enter
            new BasicCharacterPattern(new KeyStroke(KeyType.Enter), '\r'));

    private SSHInputMapping() {
    }

    @Override
    public Collection<CharacterPattern> getPatterns() {
        return PATTERNS;
    }
}

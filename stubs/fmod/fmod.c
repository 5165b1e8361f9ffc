/* Stand-in for FMOD's native library (libfmod.so): it only has to load through
 * System.loadLibrary("fmod"); the MP3 generator does its own mixing. */
int fmod_stand_in(void) { return 0; }

# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path and
# compiles the app's resources with Debian's aapt into R.java and target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
t=${1:-$PWD/target}
args=() pkgs=()
mkdir -p $t/classes $t/generated-sources/r
for f in $t/aar/*.aar; do
  a=${f%.aar}
  rm -rf $a && mkdir -p $a && unzip -qo $f -d $a
  [ -f $a/classes.jar ] && unzip -qo $a/classes.jar -d $t/classes -x 'META-INF/*'
  if [ -d $a/res ] && [ -n "$(ls -A $a/res)" ]; then
    args+=(-S $a/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml | head -1))
  fi
done
pkgs+=(app.pnd.adshandler)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages "$extra"

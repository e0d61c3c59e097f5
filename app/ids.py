"""Writes aapt2's --stable-ids file from the first commit's hand-written R$<type>.java id tables, so that every
generated R keeps the numbers those files give."""
import pathlib, re, sys

root, out = pathlib.Path(sys.argv[1]), pathlib.Path(sys.argv[2])
field = re.compile(r"public static final int (\w+)\s*=\s*(-?\d+|0x[0-9a-fA-F]+)\s*;")
ids = {}
for f in sorted(root.rglob("R$*.java")):
    kind = f.stem[2:]
    for name, value in field.findall(f.read_text(encoding="utf-8")):
        ids[f"{kind}/{name}"] = int(value, 0) & 0xFFFFFFFF
# Art the code names by number only (android.resource://<package>/<id>) is res/raw/raw_<hex id>.
for f in (root.parent / "res" / "raw").glob("raw_*"):
    ids[f"raw/{f.stem}"] = int(f.stem[4:], 16)
out.parent.mkdir(parents=True, exist_ok=True)
out.write_text("".join(f"com.galleza.localmeet:{k} = 0x{v:08x}\n" for k, v in sorted(ids.items())))
